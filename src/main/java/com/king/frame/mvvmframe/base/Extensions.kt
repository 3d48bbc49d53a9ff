/*
 * Small view, lifecycle and storage helpers shared by the screens: click shorthand, a
 * lifecycle-bound countdown, the default MMKV instance, password show and hide on an EditText, and
 * string-resource lookup.
 */
package com.king.frame.mvvmframe.base

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun View.onClick(block: () -> Unit) = setOnClickListener { block() }

/** Counts [total] down to 1, a step every [periodSeconds], while the owner lives. */
fun LifecycleOwner.lifecycleCountdown(
    total: Int, periodSeconds: Long,
    doOnStart: () -> Unit = {}, doOnEach: (Int) -> Unit = {}, doOnComplete: () -> Unit = {}
) = lifecycleScope.launch {
    doOnStart()
    // With total 3 and periodSeconds 1, this calls doOnEach with 3, 2 and 1 and calls doOnComplete
    // after about 3 s, because it also waits after the last step. A total of 0 or less skips
    // straight to doOnComplete.
    for (remaining in total downTo 1) {
        doOnEach(remaining)
        // Because this runs in lifecycleScope, destroying the owner cancels the countdown here,
        // and doOnComplete never runs.
        delay(periodSeconds * 1000)
    }
    doOnComplete()
}

fun mmkv(): MMKV = MMKV.defaultMMKV()

fun password(editText: EditText, visible: Boolean) {
    editText.transformationMethod =
        if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
    // Puts the cursor at the end of the text after the switch.
    editText.setSelection(editText.text.length)
}

/**
 * A field that has no transformation method also counts as visible.
 */
fun passwordVisible(editText: EditText) = editText.transformationMethod !is PasswordTransformationMethod

fun EditText.textString() = text.toString()

fun stringResIdToString(context: Context, @StringRes resId: Int): String = context.getString(resId)
