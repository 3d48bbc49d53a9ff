/*
 * Hand-written binding for activity_main that exposes only the vMineDot badge view. inflate works
 * as in the other bindings: it inflates without attaching, then adds the root to the parent only
 * on request.
 */
package com.pt.ar.wallet.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.pt.ar.wallet.R

class ActivityMainBinding private constructor(private val rootView: View) : ViewBinding {
    val vMineDot: View = rootView.findViewById(R.id.vMineDot)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
