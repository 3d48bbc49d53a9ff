package com.pt.ar.wallet

import android.os.Bundle
import android.view.View
import com.king.frame.mvvmframe.base.BaseActivitySean
import com.king.frame.mvvmframe.base.BaseViewModel
import com.pt.ar.wallet.databinding.ActivityMainBinding
import com.pt.ar.wallet.mine.MineFragment

/** The launcher: the Mine tab above the bottom bar. */
class MainActivity : BaseActivitySean<BaseViewModel, ActivityMainBinding>() {
    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        setTitleBarVisible(false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flContainer, MineFragment()).commit()
        }
    }

    fun addBottomNavigationMineDot() {
        binding.vMineDot.visibility = View.VISIBLE
    }

    fun removeBottomNavigationMineDot() {
        binding.vMineDot.visibility = View.GONE
    }
}
