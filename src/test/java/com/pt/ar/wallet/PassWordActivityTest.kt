package com.pt.ar.wallet

import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.pt.ar.wallet.databinding.ActivityPassWordBinding
import com.pt.ar.wallet.mine.login.*
import com.pt.ar.wallet.mine.settings.SecurityCenterActivity
import com.pt.ar.wallet.mine.viewMoel.LoginViewModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The password screen, and the screen framework (BaseActivitySean) through it. */
@RunWith(RobolectricTestRunner::class)
class PassWordActivityTest {
    private val server by lazy { startServer() }
    private lateinit var screen: PassWordActivity
    private val b: ActivityPassWordBinding get() = screen.binding

    /** Opens the screen as the app does, from the security center. */
    @Before
    fun setUp() {
        SPUtils.getInstance().clear()
        app.getSharedPreferences("mmkv", 0).edit().putString("user_name", "9876543210").commit()
        val security = Robolectric.buildActivity(SecurityCenterActivity::class.java).setup().get()
        security.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        screen = Robolectric.buildActivity(PassWordActivity::class.java, nextStarted()).setup().get()
    }

    @After
    fun tearDown() = stopServer()

    @Test
    fun opensWithTitlePhoneAndLanguage() {
        assertEquals(listOf(app.getString(R.string.change_login_pwd), "9876543210", "English"),
            listOf(screen.baseBinding.tvTitle.text, b.viewPhone.phoneTxt, screen.baseBinding.tvLanguage.text).map { it.toString() })
        PassWordActivity.start(screen, "Forgot")
        assertEquals("Forgot", Robolectric.buildActivity(PassWordActivity::class.java, nextStarted()).setup().get().baseBinding.tvTitle.text)
    }

    @Test
    fun sendCodeNeedsAPhoneThenCountsDown() {
        server
        b.viewPhone.phoneView.text = ""
        assertFalse(b.tvSend.isEnabled)
        b.tvSend.performClick()
        assertEquals(app.getString(R.string.hint_phone), latestToast())
        b.viewPhone.phoneView.text = "9876543210"
        b.tvSend.performClick()
        waitUntil { !b.tvSend.isEnabled }
        val shown = (0..61).map { b.tvSend.text.toString().also { idle(1) } }
        assertEquals((60 downTo 1).map { "$it S" } + app.getString(R.string.resend), shown.distinct())
        assertTrue(b.tvSend.isEnabled)
    }

    @Test
    fun resetNeedsMatchingPasswordsAgreementAndTheIssuedCode() {
        server
        b.etPwd.setText("newpass")
        assertFalse(b.tvConfrm.isEnabled)
        b.etPwdConfirm.setText("newpass")
        b.tvConfrm.performClick()
        assertEquals(app.getString(R.string.agree_read_tips), latestToast())
        b.cb.isChecked = true
        b.tvConfrm.performClick()
        waitUntil { latestToast() == "Wrong verification code" }
        b.tvSend.performClick()
        waitUntil { server.codes.isNotEmpty() }
        b.etCode.setText(server.codes["9876543210"])
        b.tvConfrm.performClick()
        waitUntil { screen.isFinishing }
        assertEquals("newpass", server.member["password"].asString)
    }

    @Test
    fun eyesShowAndHidePasswords() {
        for ((eye, field) in listOf(b.ivPwd to b.etPwd, b.ivPwdConfirm to b.etPwdConfirm)) {
            eye.performClick()
            assertFalse(field.transformationMethod is PasswordTransformationMethod)
            eye.performClick()
            assertTrue(field.transformationMethod is PasswordTransformationMethod)
        }
    }

    @Test
    fun noCodeOpensCustomerServiceInTheBrowser() {
        server
        b.tvNoCode.performClick()
        waitUntil { nextStarted()?.dataString == "http://localhost:8089/h5/customer-service" }
    }

    @Test
    fun protocolOpensTheUserAgreement() = assertEquals(UserAgreementActivity::class.java.name, opened(b.tvProtocol))

    @Test
    fun anotherLanguageIsStoredAndRestartsAtLogin() {
        screen.baseBinding.tvLanguage.performClick()
        pickInPopup(1)
        assertEquals("hi", SPUtils.getInstance().getString("default_language"))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun baseScreenFindsItsViewModelAndTitleBar() {
        assertTrue(screen.viewModel is LoginViewModel)
        val bar = screen.baseBinding
        screen.setTitleBarVisible(false)
        assertEquals(View.GONE, bar.ivBack.visibility)
        screen.setBaseRightText(R.string.confirm, R.color.red) { screen.setBaseTitle(R.string.login) }
        bar.tvRight.performClick()
        assertEquals(app.getString(R.string.login), bar.tvTitle.text)
        screen.setBack()
        bar.ivBack.performClick()
        assertTrue(screen.isFinishing)
        val metrics = screen.resources.displayMetrics
        assertEquals(metrics.widthPixels * 72f / 390, metrics.xdpi, 0.01f)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.initContentView()
        assertNotNull(main.baseBinding.frameRoot.findViewById(R.id.flContainer))
    }

    @Test
    fun loadingStateAndMessagesReachTheScreen() {
        screen.viewModel.loadingState.value = true
        idle()
        assertTrue(screen.progressDialog!!.isShowing)
        screen.viewModel.loadingState.value = false
        screen.viewModel.messageEvent.tryEmit("Network down")
        idle()
        assertFalse(screen.progressDialog!!.isShowing)
        assertEquals("Network down", latestToast())
    }

    @Test
    fun dialogsCloseOnBackOnlyWhenAllowed() {
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        screen.showDialog(TextView(screen), widthRatio = 0.5f, backCancel = false)
        val kept = screen.dialog!!
        assertEquals(screen.resources.displayMetrics.widthPixels / 2, kept.window!!.attributes.width)
        kept.dispatchKeyEvent(back)
        assertTrue(kept.isShowing)
        screen.showDialog(TextView(screen))
        screen.dialog!!.dispatchKeyEvent(back)
        assertFalse(kept.isShowing || screen.dialog!!.isShowing)
    }

    @Test
    fun aSecondJumpToTheSameScreenIsDropped() {
        repeat(2) { UserAgreementActivity.start(screen) }
        assertNotNull(nextStarted())
        assertNull(nextStarted())
    }
}
