/*
 * Shows the given drawable, or the placeholder resource when the drawable is null.
 */
package com.pt.ar.wallet.common.base

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes

object BindingAdapters {
    fun loadImage(imageView: ImageView, drawable: Drawable?, @DrawableRes placeholder: Int) {
        if (drawable != null) imageView.setImageDrawable(drawable) else imageView.setImageResource(placeholder)
    }
}
