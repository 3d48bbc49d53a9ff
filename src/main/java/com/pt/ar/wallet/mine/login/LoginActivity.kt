/*
 * Login and user agreement screens, each started through ActivityUtils from its companion helper.
 */
package com.pt.ar.wallet.mine.login

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils

class LoginActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = ActivityUtils.startActivity(activity, LoginActivity::class.java)
    }
}

class UserAgreementActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = ActivityUtils.startActivity(activity, UserAgreementActivity::class.java)
    }
}
