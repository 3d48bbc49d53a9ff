/*
 * Host activity with no title bar that puts MineFragment into flContainer and shows or hides the
 * vMineDot badge on request.
 */
package com.pt.ar.wallet

import android.os.Bundle
import android.view.View
import com.king.frame.mvvmframe.base.BaseActivitySean
import com.king.frame.mvvmframe.base.BaseViewModel
import com.pt.ar.wallet.databinding.ActivityMainBinding
import com.pt.ar.wallet.mine.MineFragment

class MainActivity : BaseActivitySean<BaseViewModel, ActivityMainBinding>() {
    override fun initView() {
        setTitleBarVisible(false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // After a recreation the FragmentManager restores the existing MineFragment, so replacing
        // it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flContainer, MineFragment()).commit()
        }
    }

    /**
     * Callers change vMineDot through this method and its counterpart, which only toggle its
     * visibility.
     */
    fun addBottomNavigationMineDot() {
        binding.vMineDot.visibility = View.VISIBLE
    }

    fun removeBottomNavigationMineDot() {
        binding.vMineDot.visibility = View.GONE
    }
}
