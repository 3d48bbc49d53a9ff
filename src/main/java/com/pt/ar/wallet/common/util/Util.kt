/*
 * Extension shortcuts for copying text to the system clipboard and opening a URL in a viewing app
 * such as the browser.
 */
package com.pt.ar.wallet.common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Replaces the primary clip with a plain-text clip that has no label.
 */
fun Context.copyTextToClipboard(text: CharSequence) =
    getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, text))

fun TextView.copyTextToClipboard(context: Context) = context.copyTextToClipboard(text)

/**
 * Throws ActivityNotFoundException when no installed app handles ACTION_VIEW for the URL.
 */
fun Context.startBrowser(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

fun Fragment.startBrowser(url: String) = requireContext().startBrowser(url)
