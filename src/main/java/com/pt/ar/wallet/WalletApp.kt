/*
 * Application class that hands the app to the utilcode Utils so its helpers such as Utils.getApp
 * and ToastUtils can reach it.
 */
package com.pt.ar.wallet

import android.app.Application
import com.blankj.utilcode.util.Utils

class WalletApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}
