/*
 * Screen with only a companion helper that starts it with an explicit intent from any context.
 */
package com.pt.ar.wallet.mine.helpcenter

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class HelpCenterActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, HelpCenterActivity::class.java))
    }
}
