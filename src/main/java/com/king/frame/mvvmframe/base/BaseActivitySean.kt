/*
 * Base activity that builds a shared frame layout with title, back, right-text and language views,
 * inflates the subclass's ViewBinding into it by reflection, and picks the ViewModel class from
 * the subclass's generic type arguments. onCreate runs in a fixed order: portrait lock, binding,
 * view model, then the subclass's initView and initData, so binding and viewModel are ready from
 * initView on. The view model's loadingState drives a single tracked progress dialog, and its
 * messageEvent shows short toasts. It also keeps one general dialog slot and skips repeated
 * startActivityForResult jumps.
 */
package com.king.frame.mvvmframe.base

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.king.frame.mvvmframe.R
import com.king.frame.mvvmframe.databinding.BaseActivityBinding
import com.king.frame.mvvmframe.util.JumpDebounce
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.launch

/**
 * @Description: Activity基类
 */
abstract class BaseActivitySean<VM : BaseViewModel, VDB : ViewBinding> :
    AppCompatActivity(), IView<VM> {
    /**
     * Created lazily on the first startActivityForResult call and kept for the activity's life, so
     * it can compare later intents with earlier ones.
     */
    private val jumpDebounce: JumpDebounce by lazy { JumpDebounce() }

    /**
     * Holds the dialog last shown by showProgressDialog; it is not cleared when dismissed, only
     * replaced by the next one.
     */
    var progressDialog: Dialog? = null
        private set

    /**
     * The dialog last shown by showDialog, and the default target of dismissDialog.
     */
    var dialog: Dialog? = null
        private set
    /**
     * Set only by the reflective inflate; stays null if the concrete class's direct superclass is
     * not parameterized.
     */
    var viewDataBinding: VDB? = null
        private set
    val binding: VDB
        get() {
            // Throws if the reflective inflate did not run.
            return viewDataBinding!!
        }
    /**
     * Assigned in initViewModel during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM
        private set
    /**
     * All the title, back, right-text and language setters read this, so they only work after
     * onCreate has inflated it.
     */
    lateinit var baseBinding: BaseActivityBinding

    companion object {
    /**
     * Walks from the runtime class up through its superclasses until one has a BaseViewModel
     * subtype among its generic superclass's arguments. Example: for B extends A extends
     * BaseActivitySean<LoginVM, LoginBinding>, B's generic superclass A is not parameterized, so
     * the loop moves to A and finds LoginVM. The cast to Class<VM> is unchecked.
     */
    fun <VM> getVMClass(owner: Any): Class<VM> {
        var cls: Class<*>? = owner.javaClass
        var vmClass: Class<VM>? = null
        while (vmClass == null && cls != null) {
            vmClass = getVMClass(cls)
            cls = cls.superclass
        }
        if (vmClass == null) {
            //如果没找到，则用默认的 BaseViewModel
            vmClass = BaseViewModel::class.java as Class<VM>
        }
        return vmClass
    }

    /**
     * Returns the first matching type argument in declaration order, either a plain class or the
     * raw class of a parameterized one, so MyVM<Foo> yields MyVM. Type variables and wildcards are
     * skipped, and null is returned when nothing matches.
     */
    private fun <VM> getVMClass(cls: Class<*>): Class<VM>? {
        val type = cls.genericSuperclass
        if (type is ParameterizedType) {
            val types = type.actualTypeArguments
            for (t in types) {
                if (t is Class<*>) {
                    if (BaseViewModel::class.java.isAssignableFrom(t)) {
                        return t as Class<VM>
                    }
                } else if (t is ParameterizedType) {
                    val rawType = t.rawType
                    if (rawType is Class<*>) {
                        if (BaseViewModel::class.java.isAssignableFrom(rawType)) {
                            return rawType as Class<VM>
                        }
                    }
                }
            }
        }
        return null
    }
    }
    open fun initContentView() {
        baseBinding = BaseActivityBinding.inflate(layoutInflater)
        // Inflating with a null parent means the layout's root layout params are not taken from
        // frameRoot.
        baseBinding.frameRoot.addView(layoutInflater.inflate(getLayoutId(), null))
        setContentView(baseBinding.root)
        setBack()
    }

    /**
     * The binding type must be the second type argument of the concrete class's direct generic
     * superclass. If that superclass is not parameterized, no content view is set. Reflection
     * errors are logged and rethrown.
     */
    private fun initViewBindingAndViewModel() {
        // Inflated before the try so the back button is wired even when no content view is set.
        baseBinding = BaseActivityBinding.inflate(layoutInflater)
        setBack()
        try {
            val type = javaClass.genericSuperclass

            if (type is ParameterizedType) {
                // 获取泛型第二个参数类型（VDB），通过反射调用其 inflate
                val genericClass = type.actualTypeArguments[1]
                // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) of the binding
                // class; Boolean::class.java is the primitive boolean type that signature needs.
                val method = (genericClass as Class<*>).getDeclaredMethod(
                    "inflate",
                    LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
                )
                // The null receiver is used because inflate is static; the null parent and false
                // leave attaching to the next line.
                viewDataBinding = method.invoke(null, layoutInflater, null, false) as VDB
                baseBinding.frameRoot.addView(viewDataBinding!!.root)
                setContentView(baseBinding.root)
            }
        } catch (e: Exception) {
            LogUtils.e(e.toString())
            e.printStackTrace()
            // Rethrown so onCreate fails here instead of continuing with a null binding.
            throw e
        }
    }

    private fun initViewModel() {
        viewModel = createViewModel()
        // Each flow gets its own coroutine so one collector never waits on the other; both are
        // cancelled with lifecycleScope and only collect while the lifecycle is at least STARTED.
        lifecycleScope.launch {
            viewModel.loadingState.flowWithLifecycle(lifecycle).collect {
                // true replaces any progress dialog with a new one, false dismisses it.
                if (it) showLoading()
                else hideLoading()
            }
        }
        lifecycleScope.launch {
            viewModel.messageEvent.flowWithLifecycle(lifecycle)
                .collect { showToast(it) }
        }

    }

    /**
     * Uses this activity's store, so the same class gives the same instance across configuration
     * changes.
     */
    fun <T : ViewModel>obtainViewModel(vmClass: Class<T>):T{
        return ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[vmClass]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //锁定竖屏
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        LogUtils.e(localClassName)
        // The binding comes before the view model so the content view exists when the collectors
        // start and when initView runs.
        initViewBindingAndViewModel()
        initViewModel()
        initView()
        initData(savedInstanceState)
    }

    /**
     * 是否绑定，默认true,动态绑定（反射），特殊情况特殊处理
     *
     * @return
     */
    override fun isBinding(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * 创建ViewModel
     * @return 非 null 的 ViewModel
     */
    override fun createViewModel(): VM {
        // The class comes from the generic lookup; if none is found, a plain BaseViewModel is
        // requested and cast to VM.
        return obtainViewModel(getVMClass(this))
    }

    abstract fun initView()


    fun getContext(): BaseActivitySean<VM, VDB> {
        return this
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    /**
     * 忽略重复跳转
     */
    @Deprecated("DeprecatedIsStillUsed")
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // An ignored jump returns silently, so the caller gets no result for that request code.
        if (jumpDebounce.isIgnoreJump(intent)) {
            return
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    /**
     * 框架搭建：可搭建的顶部栏
     * 动态隐藏，添加
     */
    fun setTitleBarVisible(isVisible: Boolean) {
        // Title and back are toggled together; a later setBaseTitle makes the title visible again
        // regardless.
        baseBinding.tvTitle.visibility = if (isVisible) View.VISIBLE else View.GONE
        baseBinding.ivBack.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setBack(
        callBack: (() -> Unit)? = null
    ) {
        // Replaces any earlier back listener; invoke returns Unit, which is non-null, so finish
        // runs only when no callback is given.
        baseBinding.ivBack.onClick {
            callBack?.invoke() ?: finish()
        }
    }

    /**
     * 替换标题
     */
    fun setBaseTitle(title: String) {
        baseBinding.tvTitle.visibility = View.VISIBLE
        baseBinding.tvTitle.text = title
    }

    /**
     * 替换标题
     */
    fun setBaseTitle(
        @StringRes resId: Int
    ) {
        baseBinding.tvTitle.visibility = View.VISIBLE
        baseBinding.tvTitle.text = getString(resId)
    }

    fun setBaseRightText(
        @StringRes resId: Int,
        color: Int = R.color.black,
        callBack: (() -> Unit)? = null
    ) {
        baseBinding.apply {
            tvRight.visibility = View.VISIBLE
            // color is a color resource id resolved through getColor, not a raw ARGB value.
            tvRight.setTextColor(getColor(color))
            tvRight.text = getString(resId)
            // With a null callback the right text stays clickable but does nothing.
            tvRight.onClick { callBack?.invoke() }
        }
    }

    fun setLanguage(
        visible: Boolean = true,
        callBack: (View) -> Unit
    ) {
        baseBinding.tvLanguage.visibility = if (visible) View.VISIBLE else View.GONE
        baseBinding.tvLanguage.onClick {
            // The callback receives the language view itself.
            callBack.invoke(baseBinding.tvLanguage)
        }
    }

    fun setLanguage(language: String) {
        baseBinding.tvLanguage.text = language
    }

    /**
     * 设置Dialog窗口属性
     * window 窗口
     * gravity 显示位置
     * widthRatio 宽度占屏幕宽度的比例
     */
    open fun setWindow(
        window: Window?, gravity: Int = Gravity.NO_GRAVITY,
        widthRatio: Float = 0.85f, x: Int = 0, y: Int = 0,
        horizontalMargin: Float = 0F, verticalMargin: Float = 0F, horizontalWeight: Float = 0F,verticalWeight: Float = 0F
    ) {
        if (window != null) {
            val layoutParams = window.attributes
            if (layoutParams != null) {
                // Width is a share of the screen width: 1080 px × 0.85 gives 918 px. Height stays
                // as the window set it.
                layoutParams.width = (resources.displayMetrics.widthPixels * widthRatio).toInt()
                layoutParams.gravity = gravity
                layoutParams.x = x
                layoutParams.y = y
                layoutParams.horizontalMargin = horizontalMargin
                layoutParams.verticalMargin = verticalMargin
                layoutParams.horizontalWeight = horizontalWeight
                layoutParams.verticalWeight = verticalWeight
                //把画好的效果更新到窗口
                window.attributes = layoutParams
            }
        }
    }

    fun dismissDialog(dialog: Dialog? = this.dialog) {
        dialog?.dismiss()
    }

    fun dismissProgressDialog() {
        // Only a showing dialog is dismissed; the reference stays in progressDialog.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * 显示进度对话框 => BaseProgressDialog
     */
    fun showProgressDialog(
        layoutId: Int = R.layout.mvvmframe_progress_new_dialog,
        cancel: Boolean = false
    ) {
        // Closes any previous progress dialog first, so at most one tracked progress dialog is
        // showing.
        dismissProgressDialog()
        val dialog = BaseProgressDialog(this)
        dialog.setContentView(layoutId)
        dialog.setCanceledOnTouchOutside(cancel)
        dialog.show()
        progressDialog = dialog
    }

    /**
     * 显示dialog
     * contentView 内容视图
     * styleId 样式
     * gravity 显示位置
     * widthRatio 宽度占屏幕宽度的比例
     * x: 0，y: 0，//x，y：指相对gravity的方位偏移量
     * horizontalMargin：水平margin，占容器宽度的百分比
     * verticalMargin：垂直margin，占容器高度的百分比
     * horizontalWeight：水平weight
     * verticalWeight：垂直weight
     * backCancel    点击返回键关闭 dialog
     */
    fun showDialog(
        contentView: View,
        @StyleRes styleId: Int = R.style.mvvmframe_dialog,
        gravity: Int = Gravity.NO_GRAVITY,
        widthRatio: Float = 0.85f,
        x: Int = 0,
        y: Int = 0,
        horizontalMargin: Float = 0f,
        verticalMargin: Float = 0f,
        horizontalWeight: Float = 0f,
        verticalWeight: Float = 0f,
        backCancel: Boolean = true
    ) {
        // Dismisses the previously stored dialog before the new one replaces it in the field.
        dismissDialog()
        val dialog = Dialog(this, styleId)
        dialog.setContentView(contentView)
        // Outside touches never close it; only the back key can, as decided by backCancel.
        dialog.setCanceledOnTouchOutside(false)
        // The back key is always consumed, so with backCancel false it does nothing. dismissDialog
        // here reads this.dialog, which by key time holds this dialog because it is stored right
        // after show.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (backCancel) dismissDialog()
                true
            } else false
        }
        setWindow(dialog.window, gravity, widthRatio, x, y, horizontalMargin, verticalMargin, horizontalWeight, verticalWeight)
        dialog.show()
        this.dialog = dialog
    }

    /**
     * 显示提示信息
     */
    override fun showToast(@StringRes resId: Int) {
        showToast(stringResIdToString(this, resId))
    }

    override fun showToast(text: CharSequence) {
        ToastUtils.showShort(text)
    }

    /**
     * Every resource lookup made through this activity, including getString and getColor here,
     * goes through AdaptScreenUtils.adaptWidth.
     */
    override fun getResources(): Resources {
        return AdaptScreenUtils.adaptWidth(
            super.getResources(),
            390
        )
    }
}
