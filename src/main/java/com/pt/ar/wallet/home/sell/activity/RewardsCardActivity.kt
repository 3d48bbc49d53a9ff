/*
 * Screen with only a companion helper that starts it from an activity through ActivityUtils.
 */
package com.pt.ar.wallet.home.sell.activity

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils

class RewardsCardActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = ActivityUtils.startActivity(activity, RewardsCardActivity::class.java)
    }
}
