/*
 * Resets the login password by SMS code. The phone field is filled from the stored user name; the
 * user requests a code, types the new password twice, ticks the agreement box and submits. Rx text
 * streams decide when the send and confirm buttons are enabled. Coroutine collectors react to view
 * model results: a code sent starts a countdown on the send button, a finished reset closes the
 * screen, a language value updates the language control, and a service URL opens in a browser.
 */
package com.pt.ar.wallet.mine.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.SPUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.king.frame.mvvmframe.base.BaseActivitySean
import com.king.frame.mvvmframe.base.lifecycleCountdown
import com.king.frame.mvvmframe.base.mmkv
import com.king.frame.mvvmframe.base.onClick
import com.king.frame.mvvmframe.base.password
import com.king.frame.mvvmframe.base.passwordVisible
import com.king.frame.mvvmframe.base.textString
import com.pt.ar.wallet.R
import com.pt.ar.wallet.common.model.Success
import com.pt.ar.wallet.common.util.startBrowser
import com.pt.ar.wallet.databinding.ActivityPassWordBinding
import com.pt.ar.wallet.mine.viewMoel.LoginViewModel
import com.pt.ar.wallet.widgets.SwitchLanguagePopupWindow
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.Locale

@AndroidEntryPoint
class PassWordActivity : BaseActivitySean<LoginViewModel, ActivityPassWordBinding>() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, title: String? = null) {
            val intent = Intent(activity, PassWordActivity::class.java)
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("string_key", title)
            }
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // Collected for as long as lifecycleScope lives, without flowWithLifecycle, so results
            // are handled even while the screen is stopped, unlike the two flows below.
            viewModel.statusBean.collect { bean ->
                if (bean is Success) {
                    // Lock the send button and count down before a code can be requested again
                    lifecycleCountdown(60, 1L,
                        doOnStart = {
                            binding.tvSend.isEnabled = false
                        },
                        doOnEach = {
                            binding.tvSend.text = "$it S"
                        }, doOnComplete = {
                            binding.tvSend.isEnabled = true
                            binding.tvSend.text = getString(R.string.resend)
                        })
                }
            }
        }
        lifecycleScope.launch {
            // A successful reset closes the screen; the collection pauses below STARTED through
            // flowWithLifecycle.
            viewModel.reset.flowWithLifecycle(lifecycle).collect { bean ->
                if (bean is Success) {
                    finish()
                }
            }
        }
        lifecycleScope.launch {
            viewModel.language.flowWithLifecycle(lifecycle).collect {
                if (it != null) {
                    setLanguage(it)
                }
            }
        }
        lifecycleScope.launch {
            // A LiveData observer bound to this activity's lifecycle; a null value is ignored.
            viewModel.currentCustomerServiceSystem.observe(this@PassWordActivity) {
                if (it != null) {
                    startBrowser(it.serviceSystemUrl)
                }
            }
        }
        // Asks for the language only after the collectors above are registered, so they can
        // receive the result.
        viewModel.getLanguage()
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        setBaseTitle(
            intent.getStringExtra("string_key") ?: getString(R.string.change_login_pwd)
        )
        // Acts only when the chosen language differs from the current one: it stores the tag under
        // default_language, applies that locale, reopens LoginActivity and closes this screen.
        setLanguage {
            SwitchLanguagePopupWindow { selectLanguage, defLanguage ->
                if (selectLanguage != defLanguage) {
                    SPUtils.getInstance().put("default_language", selectLanguage)
                    LanguageUtils.applyLanguage(Locale.forLanguageTag(selectLanguage))
                    LoginActivity.start(this)
                    finish()
                }
            }.show(it)
        }
        // In SpanUtils a style applies to the last appended part, so only the customer-service
        // text is coloured, not the question before it.
        binding.tvNoCode.text = SpanUtils().append("${getString(R.string.cant_receive_code)}?")
            .append(getString(R.string.customer_ar))
            .setForegroundColor(resources.getColor(R.color.color_dca700)).create()
        binding.tvProtocol.text = SpanUtils().append("${getString(R.string.agree_read)}?")
            .append("《${getString(R.string.user_agreement)}》")
            .setForegroundColor(resources.getColor(R.color.color_dca700)).create()

        binding.viewPhone.phoneView.text = mmkv().decodeString("user_name")
        binding.ivPwd.isSelected = passwordVisible(binding.etPwd)
        binding.ivPwdConfirm.isSelected = passwordVisible(binding.etPwdConfirm)

        val formName = RxTextView.textChanges(binding.viewPhone.phoneView)
        val formPwd = RxTextView.textChanges(binding.etPwd)
        val formPwdConfirm = RxTextView.textChanges(binding.etPwdConfirm)
        // Both this subscription and the countdown set isEnabled on tvSend, so the last write
        // wins.
        formName.subscribe {
            binding.tvSend.isEnabled = !TextUtils.isEmpty(it)
        }

        // textChanges emits the current text on subscribe, so a state is computed at once. For
        // example, phone filled, password "abc" and confirmation "abc" gives true; a confirmation
        // of "ab" gives false.
        Observable.combineLatest(
            formName, formPwd, formPwdConfirm
        ) { s1, s2, s3 ->
            (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && TextUtils.equals(s2, s3))
        }.subscribe {
            binding.tvConfrm.isEnabled = it
        }

        binding.tvSend.onClick {
            // Reads the phone from the view, not from the stored user name.
            val phoneNumber = binding.viewPhone.phoneTxt
            if (!TextUtils.isEmpty(phoneNumber)) {
                viewModel.sendSmsCode(phone = phoneNumber)
            } else showToast(R.string.hint_phone)
        }
        binding.tvNoCode.onClick {
            viewModel.getCurrentCustomerServiceSystem()
        }
        binding.tvProtocol.onClick {
            UserAgreementActivity.start(this)
        }
        binding.tvConfrm.onClick {
            // The agreement box is not part of the combined stream, so it is checked here on each
            // click.
            if (binding.cb.isChecked) {
                // Sends the confirmation field as the new password; it matches etPwd whenever the
                // button is enabled.
                viewModel.resetPassword(
                    binding.viewPhone.phoneTxt,
                    binding.etPwdConfirm.textString(),
                    binding.etCode.textString()
                )
            } else showToast(R.string.agree_read_tips)
        }
        binding.ivPwd.setOnClickListener {
            // The icon's selected state doubles as the visibility flag passed to password().
            it.isSelected = !it.isSelected
            password(binding.etPwd, it.isSelected)
        }
        binding.ivPwdConfirm.setOnClickListener {
            it.isSelected = !it.isSelected
            password(binding.etPwdConfirm, it.isSelected)
        }
    }
}
