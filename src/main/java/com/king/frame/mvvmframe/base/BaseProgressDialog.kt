/*
 * A plain Dialog that applies the library's mvvmframe_dialog style and adds no behaviour of its
 * own.
 */
package com.king.frame.mvvmframe.base

import android.app.Dialog
import android.content.Context
import com.king.frame.mvvmframe.R

class BaseProgressDialog(context: Context) : Dialog(context, R.style.mvvmframe_dialog)
