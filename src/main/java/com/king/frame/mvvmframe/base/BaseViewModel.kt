/*
 * Base for the app's ViewModels: request runs a suspend call in viewModelScope, holds loadingState
 * true around it and turns a thrown failure into a messageEvent string that BaseFragment shows as
 * a toast.
 */
package com.king.frame.mvvmframe.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    val loadingState = MutableStateFlow(false)
    val messageEvent = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** A server call, loading around it; a failure's message goes to messageEvent. */
    fun <T> request(call: suspend () -> T, showLoading: Boolean = true, onSuccess: suspend (T) -> Unit) =
        viewModelScope.launch {
            if (showLoading) loadingState.value = true
            // Falls back to toString() so that a failure without a message still yields text.
            runCatching { call() }.fold({ onSuccess(it) }, { messageEvent.emit(it.message ?: it.toString()) })
            if (showLoading) loadingState.value = false
        }
}
