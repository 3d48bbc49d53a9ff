/*
 * ViewModel for the member centre that loads the current member through BaseViewModel.request and
 * publishes it as LiveData.
 */
package com.pt.ar.wallet.mine.viewMoel

import androidx.lifecycle.MutableLiveData
import com.king.frame.mvvmframe.base.BaseViewModel
import com.pt.ar.wallet.CustomerServiceSystemBean
import com.pt.ar.wallet.MemberInfoBean
import com.pt.ar.wallet.common.net.WalletApi

class CenterViewModel : BaseViewModel() {
    val memberInfoBean = MutableLiveData<MemberInfoBean?>()
    val currentCustomerServiceSystem = MutableLiveData<CustomerServiceSystemBean?>()

    fun getCurrentMemberInfo(showLoading: Boolean) =
        request({ WalletApi.service.currentMemberInfo().result() }, showLoading) { memberInfoBean.value = it }
}
