/*
 * Generic fragment base that inflates its view binding by reflection, then builds its ViewModel
 * and wires the ViewModel's loading flag and messages to the host activity's progress dialog and
 * to toasts. The calls run in a fixed order: onCreateView sets binding, and onViewCreated sets
 * viewModel, starts both collectors and only then calls initData, so initData can use both
 * properties. onVisible is a subclass hook that fires each time the fragment becomes visible,
 * whether by resuming or by being shown again after a hide.
 */
package com.king.frame.mvvmframe.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.launch

abstract class BaseFragment<VM : BaseViewModel, VDB : ViewBinding> : Fragment(), IView<VM> {
    lateinit var binding: VDB
        private set
    lateinit var viewModel: VM
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Reads the second type argument of the direct superclass, so a subclass must name its
        // binding class there, as in BaseFragment<SomeViewModel, SomeBinding>; the class must also
        // have a static inflate(LayoutInflater, ViewGroup, boolean).
        val vdbClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        binding = vdbClass.getDeclaredMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, inflater, container, false) as VDB
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        // flowWithLifecycle collects only while the fragment is at least STARTED, so loading
        // changes made while stopped never reach the dialog.
        lifecycleScope.launch { viewModel.loadingState.flowWithLifecycle(lifecycle).collect { if (it) showLoading() else hideLoading() } }
        lifecycleScope.launch { viewModel.messageEvent.flowWithLifecycle(lifecycle).collect { showToast(it) } }
        initData(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Checking isHidden avoids calling onVisible for a fragment that resumes while it is
        // hidden.
        if (!isHidden) onVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) onVisible()
    }

    open fun onVisible() {}

    /**
     * ViewModelProvider(this) scopes the instance to this fragment, so a recreated view gets the
     * same ViewModel back.
     */
    override fun createViewModel(): VM = ViewModelProvider(this)[BaseActivitySean.getVMClass<VM>(this)]

    override fun showLoading() {
        (activity as? BaseActivitySean<*, *>)?.showProgressDialog()
    }

    override fun hideLoading() {
        (activity as? BaseActivitySean<*, *>)?.dismissProgressDialog()
    }

    override fun showToast(resId: Int) = showToast(stringResIdToString(requireContext(), resId))

    override fun showToast(text: CharSequence) {
        ToastUtils.showShort(text)
    }
}
