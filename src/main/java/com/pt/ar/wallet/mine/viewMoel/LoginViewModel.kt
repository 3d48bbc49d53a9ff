/*
 * ViewModel for the login and password screens. SMS send and password reset go through request and
 * announce success on their own SharedFlows. The customer-service lookup fills a LiveData.
 * getLanguage turns the stored language tag into a display name.
 */
package com.pt.ar.wallet.mine.viewMoel

import androidx.lifecycle.MutableLiveData
import com.king.frame.mvvmframe.base.BaseViewModel
import com.pt.ar.wallet.CustomerServiceSystemBean
import com.pt.ar.wallet.common.model.Success
import com.pt.ar.wallet.common.net.WalletApi
import com.pt.ar.wallet.widgets.SwitchLanguagePopupWindow
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class LoginViewModel : BaseViewModel() {
    /**
     * These flows have no replay or buffer: emit waits for active collectors, and with none the
     * Success is dropped, so a screen must collect before it triggers the request.
     */
    val statusBean = MutableSharedFlow<Success>()
    val reset = MutableSharedFlow<Success>()
    val language = MutableStateFlow<String?>(null)
    val currentCustomerServiceSystem = MutableLiveData<CustomerServiceSystemBean?>()

    /**
     * The server expects the phone under the key "phone"; any failure reaches the screen through
     * messageEvent.
     */
    fun sendSmsCode(phone: String) =
        request({ WalletApi.service.sendSmsCode(mapOf("phone" to phone)).result() }) { statusBean.emit(Success) }

    fun resetPassword(phone: String, password: String, code: String) = request({
        WalletApi.service.resetPassword(mapOf("phone" to phone, "password" to password, "code" to code)).result()
    }) { reset.emit(Success) }

    fun getLanguage() {
        // The display name uses the language itself, so the tag "en" gives "English", as
        // passwordOpensWithTitlePhoneAndLanguage expects.
        val locale = Locale.forLanguageTag(SwitchLanguagePopupWindow.currentLanguage())
        language.value = locale.getDisplayName(locale)
    }

    fun getCurrentCustomerServiceSystem() =
        request({ WalletApi.service.currentCustomerServiceSystem().result() }) { currentCustomerServiceSystem.value = it }
}
