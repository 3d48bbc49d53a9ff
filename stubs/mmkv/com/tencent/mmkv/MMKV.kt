/*
 * Reads strings from the app's SharedPreferences file "mmkv", and defaultMMKV here needs no prior
 * MMKV.initialize call, unlike the MMKV library, which throws without one.
 */
package com.tencent.mmkv

import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * Stand-in for Tencent's MMKV (its native library loads only on devices): the app's SharedPreferences "mmkv".
 */
class MMKV private constructor(private val context: Context) {
    fun decodeString(key: String): String? = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE).getString(key, null)

    companion object {
        @JvmStatic
        fun defaultMMKV() = MMKV(Utils.getApp())
    }
}
