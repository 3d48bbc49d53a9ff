package com.pt.ar.wallet.common.base

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes

object BindingAdapters {
    /** Shows [drawable], or [placeholder] when there is none. */
    fun loadImage(imageView: ImageView, drawable: Drawable?, @DrawableRes placeholder: Int) {
        if (drawable != null) imageView.setImageDrawable(drawable) else imageView.setImageResource(placeholder)
    }
}
