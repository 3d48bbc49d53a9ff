/*
 * Shared widgets: a generic popup list and its language-picking form, an EditText for phone input,
 * and confirm dialogs. SwitchLanguagePopupWindow maps a picked display name back to its language
 * tag through two parallel string arrays, and reports it together with the language in use, which
 * it reads from SPUtils or takes from the device.
 */
package com.pt.ar.wallet.widgets

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.pt.ar.wallet.R
import java.util.Locale

/** A popup list below its anchor; a pick closes it and goes to [onPick]. */
open class PopupWindowList(private val items: Array<String>, private val onPick: (String) -> Unit) {
    fun show(anchor: View, gravity: Int = Gravity.NO_GRAVITY) {
        val list = ListView(anchor.context)
        list.adapter = ArrayAdapter(anchor.context, android.R.layout.simple_list_item_1, items)
        // The focusable flag lets the popup take key events, so back dismisses it.
        val popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // An opaque white background gives the list a visible surface.
        popup.setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        list.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            // Dismissing first means a callback that opens another screen or popup starts with
            // this one closed.
            onPick(items[position])
        }
        // gravity aligns the popup against the anchor; the default NO_GRAVITY uses the platform's
        // start alignment.
        popup.showAsDropDown(anchor, 0, 0, gravity)
    }
}

/** The app's languages; a pick gives its tag and the one in use. */
class SwitchLanguagePopupWindow(onPick: (selectLanguage: String, defLanguage: String) -> Unit) : PopupWindowList(
    Utils.getApp().resources.getStringArray(R.array.language_names),
    { name ->
        val resources = Utils.getApp().resources
        /**
         * language_names and language_tags must have the same order and length. Picking position 1
         * returns language_tags[1], which the test expects to be "hi", and a repeated name always
         * maps to its first index.
         */
        val index = resources.getStringArray(R.array.language_names).indexOf(name)
        /**
         * currentLanguage is read before the new choice is stored anywhere, so the second argument
         * is the language that was in use before the pick.
         */
        onPick(resources.getStringArray(R.array.language_tags)[index], currentLanguage())
    }
) {
    companion object {
        /** The stored "default_language", else the device's. */
        fun currentLanguage(): String = SPUtils.getInstance().getString("default_language", Locale.getDefault().language)
    }
}

class PhoneView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    /** Typed TextView so that a String can be assigned to its text. */
    val phoneView: TextView
        get() = this

    /**
     * Trimmed, so a phone typed with spaces at either end reads as the bare number.
     */
    val phoneTxt: String
        get() = text.toString().trim()
}

/** A message with confirm (runs [onConfirm]) and cancel. */
open class ConfirmDialogFragment(@StringRes private val message: Int) : DialogFragment() {
    /**
     * Held only in memory, so a dialog the system recreates starts with this empty default.
     */
    var onConfirm: () -> Unit = {}

    /**
     * The negative button has no listener, so it only dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setMessage(message)
        .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
        .setNegativeButton(R.string.cancel, null)
        .create()
}

/**
 * Confirm dialog for the exit prompt; newInstance attaches the action.
 */
class ExitDialog : ConfirmDialogFragment(R.string.exit_tips) {
    companion object {
        fun newInstance(onConfirm: () -> Unit) = ExitDialog().also { it.onConfirm = onConfirm }
    }
}
