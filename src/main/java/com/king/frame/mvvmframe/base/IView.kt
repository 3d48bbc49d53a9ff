/*
 * Contract that a screen base fulfils: it creates its ViewModel, loads its data and shows loading
 * and toasts, with default answers for the binding switch and the layout id.
 */
package com.king.frame.mvvmframe.base

import android.os.Bundle
import androidx.annotation.StringRes

interface IView<VM : BaseViewModel> {
    fun initData(savedInstanceState: Bundle?)

    fun isBinding() = true

    fun getLayoutId() = 0

    fun createViewModel(): VM

    fun showLoading()

    fun hideLoading()

    fun showToast(@StringRes resId: Int)

    fun showToast(text: CharSequence)
}
