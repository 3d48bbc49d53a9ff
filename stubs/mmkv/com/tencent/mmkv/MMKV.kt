package com.tencent.mmkv

import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * Stand-in for Tencent's MMKV, whose native library loads only on Android devices:
 * the same calls over the app's SharedPreferences file "mmkv".
 */
class MMKV private constructor(private val context: Context) {
    fun decodeString(key: String): String? = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE).getString(key, null)

    companion object {
        @JvmStatic
        fun defaultMMKV() = MMKV(Utils.getApp())
    }
}
