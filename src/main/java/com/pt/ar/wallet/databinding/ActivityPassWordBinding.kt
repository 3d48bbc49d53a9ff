/*
 * Hand-written binding for activity_pass_word that finds each field once, at construction. The
 * fields cover the phone input, the code field with its send button, the password and confirm
 * fields with their eye toggles, the agreement checkbox and link, the no-code link and the confirm
 * button.
 */
package com.pt.ar.wallet.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pt.ar.wallet.R
import com.pt.ar.wallet.widgets.PhoneView

class ActivityPassWordBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * PhoneView is the app's EditText subclass that exposes the trimmed phone text.
     */
    val viewPhone: PhoneView = find(R.id.viewPhone)
    val etCode: EditText = find(R.id.etCode)
    val tvSend: TextView = find(R.id.tvSend)
    val etPwd: EditText = find(R.id.etPwd)
    val ivPwd: View = find(R.id.ivPwd)
    val etPwdConfirm: EditText = find(R.id.etPwdConfirm)
    val ivPwdConfirm: View = find(R.id.ivPwdConfirm)
    val cb: CheckBox = find(R.id.cb)
    val tvProtocol: TextView = find(R.id.tvProtocol)
    val tvNoCode: TextView = find(R.id.tvNoCode)
    val tvConfrm: TextView = find(R.id.tvConfrm)

    override fun getRoot() = rootView

    /**
     * T is inferred from each property's declared type, so the view with that id in the layout
     * must be of that type or the cast fails at construction.
     */
    private fun <T : View> find(id: Int): T = rootView.findViewById(id)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ActivityPassWordBinding(inflater.inflate(R.layout.activity_pass_word, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
