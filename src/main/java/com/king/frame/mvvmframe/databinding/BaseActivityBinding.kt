/*
 * Hand-written view binding for the framework's base_activity layout, which holds the title bar
 * (back, title, language and right text) and the frameRoot container. It looks up every view once,
 * at construction.
 */
package com.king.frame.mvvmframe.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.king.frame.mvvmframe.R

class BaseActivityBinding private constructor(private val rootView: View) : ViewBinding {
    val ivBack: View = rootView.findViewById(R.id.ivBack)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvLanguage: TextView = rootView.findViewById(R.id.tvLanguage)
    val tvRight: TextView = rootView.findViewById(R.id.tvRight)
    val frameRoot: FrameLayout = rootView.findViewById(R.id.frameRoot)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            BaseActivityBinding(inflater.inflate(R.layout.base_activity, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
