/*
 * Robolectric end-to-end tests that drive MainActivity with its Mine tab, and PassWordActivity
 * reached through the security centre, against a WalletServer. The server is built from the
 * stubs/wallet.json fixture on the port of Constants.BASE_URL. serve adjusts the server's member
 * before a launch, and launch and refresh wait until the fragment shows a fresh reply. Clicks are
 * followed by advancing the paused main looper. Each test reads the results as started intents,
 * toasts, dialogs, view state and the server's recorded state.
 */
package com.pt.ar.wallet

import android.content.ClipboardManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.pt.ar.wallet.common.constants.Constants
import com.pt.ar.wallet.common.helper.UserHelper
import com.pt.ar.wallet.databinding.FragmentMineBinding
import com.pt.ar.wallet.home.activity.WebCommonActivity
import com.pt.ar.wallet.mine.MineFragment
import com.pt.ar.wallet.mine.login.PassWordActivity
import com.pt.ar.wallet.mine.login.UserAgreementActivity
import com.pt.ar.wallet.mine.settings.SecurityCenterActivity
import com.pt.ar.wallet.task.activity.GuildActivity
import java.io.File
import java.net.URI
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import walletserver.WalletServer

/** The jobs, through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Stays null until serve runs, so tearDown stops a server only if one was started. One server
     * serves a whole test.
     */
    private var server: WalletServer? = null
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var b: FragmentMineBinding
    private lateinit var password: ActivityController<PassWordActivity>
    /**
     * The current PassWordActivity instance, valid after openPassword.
     */
    private val screen get() = password.get()

    @After
    fun tearDown() {
        // Stopping the server frees its port for the next test.
        server?.stop()
    }

    /** The stand-in, with these member fields replaced. */
    private fun serve(vararg member: Pair<String, Any>) = (server ?: WalletServer(File("stubs/wallet.json"), URI(Constants.BASE_URL).port))
        .also { server = it }.apply { member.forEach { (key, value) -> this.member.add(key, Gson().toJsonTree(value)) } }

    /**
     * The reply arrives on another thread, so this drains the main looper up to 200 times with 25
     * ms sleeps in between, about five seconds in all, before it fails.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /**
     * Advances the paused main looper's clock and runs whatever falls due, so idle(1) lets a
     * one-second delay fire.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Expects the latest toast to have a view that holds android.R.id.message.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Each call removes one intent from the queue of started activities, so the next call returns
     * a later intent or null.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /**
     * Keeps the simple class name: an intent for com.pt.ar.wallet.mine.login.LoginActivity gives
     * "LoginActivity", and an intent with no component gives null.
     */
    private fun started() = nextStarted()?.component?.className?.substringAfterLast('.')

    /**
     * The one-second advance also keeps consecutive clicks further apart than JumpDebounce's
     * default of 500 ms.
     */
    private fun opened(view: View) = view.performClick().let { idle(1); started() }

    /**
     * The latest popup's content is the ListView built in PopupWindowList.show, so an item click
     * dismisses the popup and calls onPick.
     */
    private fun pick(position: Int) = (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, position, 0)

    /**
     * Runs the dialog's onConfirm through its positive button, then drains the looper so any
     * screen it starts is queued.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick().also { idle() }

    private fun launch(vararg member: Pair<String, Any>) {
        serve(*member)
        // setup takes MainActivity through create, start and resume, which adds MineFragment.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val mine = main.get().supportFragmentManager.findFragmentById(R.id.flContainer) as MineFragment
        // A non-null member shows that the first reply has been applied, so the binding has been
        // filled.
        waitUntil { mine.memberInfoBean != null }
        b = mine.binding
    }

    private fun refresh(vararg member: Pair<String, Any>) {
        // A nickname unique to these overrides; for example, refresh("level" to 5) gives
        // "Mira[(level, 5)]". Seeing it on screen proves the new reply has been rendered, not a
        // stale one.
        val nickname = "Mira${member.toList()}"
        serve(*member, "nickname" to nickname)
        // Pause and resume make the fragment visible again, which triggers the reload.
        main.pause().resume()
        waitUntil { b.tvAccount.text == nickname }
    }

    /** Opens the password screen from the security center, as the app does. */
    private fun openPassword(): WalletServer {
        // Clears the stored language so the screen starts in the device language, which is English
        // under Robolectric.
        SPUtils.getInstance().clear()
        // Seeds the phone number that passwordOpensWithTitlePhoneAndLanguage expects the screen to
        // show.
        app.getSharedPreferences("mmkv", 0).edit().putString("user_name", "9876543210").commit()
        // The button is the only content of SecurityCenterActivity, and clicking it starts
        // PassWordActivity.
        Robolectric.buildActivity(SecurityCenterActivity::class.java).setup().get().findViewById<ViewGroup>(android.R.id.content)
            .getChildAt(0).performClick()
        // Builds the password screen from the intent the button just sent.
        password = Robolectric.buildActivity(PassWordActivity::class.java, nextStarted()).setup()
        // Returns the running server so a test can read the codes it issued and the member it
        // stored.
        return serve()
    }

    /** J0, and the README's start: saves the screen as target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startShowsTheMineTab() {
        // NATIVE graphics mode makes draw produce real pixels for the saved image.
        launch()
        val root = main.get().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(b.root.isShown)
    }

    @Test
    fun mineShowsTheMemberEachTimeItIsVisible() {
        launch()
        assertEquals(listOf("UID:10086", "Welcome, Ravi Kumar", "LV 3", "1234.50", "20.00", "5.25"),
            listOf(b.tvUid, b.tvRealName, b.ivLevel, b.tvTotalAssets, b.tvDealings, b.tvFreeze).map { it.text.toString() })
        assertEquals(R.drawable.profile_1, shadowOf(b.ivIcon.drawable).createdFromResId)
        val views = listOf(b.tvRealNameTips, b.tvRealName, b.flTeamCenter, b.tvRedDot, main.get().binding.vMineDot)
        // The fixture gives a verified member who is not of type "4" and has group messages, and
        // the refresh below flips every one of these visibilities.
        assertEquals(listOf(GONE, VISIBLE, GONE, VISIBLE, VISIBLE), views.map { it.visibility })
        refresh("realName" to "", "memberType" to "4", "hasGroupCenterMsg" to false)
        assertEquals(listOf(VISIBLE, GONE, VISIBLE, GONE, GONE), views.map { it.visibility })
    }

    @Test
    fun mineGuidesOpenUntilSeen() {
        val guides = arrayOf("memberType" to "4", "antGuideStatus" to 0, "vipBuyTutorialGuide" to 0)
        launch(*guides)
        // Confirms the dialog shown at launch, which then starts the guide screen with both guides
        // joined.
        confirm()
        val guild = nextStarted()
        assertEquals("ANT_GUILD_AND_VIP_BUY_GUILD", guild.getStringExtra("type"))
        // Building the guide screen marks the VIP buy guide as seen, so the refresh below starts
        // nothing.
        Robolectric.buildActivity(GuildActivity::class.java, guild).setup()
        refresh(*guides)
        assertNull(nextStarted())
    }

    @Test
    fun mineTapsCopyUidAndAddress() {
        launch()
        val clips = listOf(b.tvUid, b.tvWalletAddress).map {
            it.performClick()
            // Each click should replace the primary clip with the copied text.
            app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        }
        assertEquals(listOf("10086", "TQ7xAddress"), clips)
    }

    @Test
    fun mineRealNameOpensResultOrVerificationWithinTheDailyLimit() {
        launch()
        assertEquals("RealNameResultActivity", opened(b.itemRealNameVerification))
        // No verification time and one attempt already used today should block the verification
        // screen and show the limit toast.
        refresh("realNameVerificationTime" to "", "todayAuthenticationCount" to 1)
        assertNull(opened(b.tvToRealName))
        assertEquals(app.getString(R.string.str_authentication_limit_tomorrow_again), toast())
    }

    @Test
    fun mineUnitPickSetsTheLabel() {
        launch()
        b.tvTotalAssetsUnit.performClick()
        // The second entry of the unit list is expected to be USDT.
        pick(1)
        assertEquals("USDT", b.tvTotalAssetsUnit.text)
    }

    @Test
    fun mineCollectionInformationNeedsAMobileNumber() {
        launch("mobileNumber" to "")
        assertEquals("AddPhoneActivity", opened(b.itemCollectionInformation))
    }

    @Test
    fun minePaymentPasswordWaitsForTheMember() {
        launch("hasPaymentPassword" to 0)
        // There is no need to wait here: the click acts on the member that launch already loaded.
        b.itemPaymentPassword.performClick()
        assertTrue(nextStarted().getBooleanExtra("isSet", false))
    }

    @Test
    fun mineEntriesOpenTheirScreens() {
        launch()
        // ivRight and itemSettings are both expected to open SettingsActivity.
        val entries = listOf(b.ivRight, b.itemSettings, b.llRewardsCard, b.flTeamCenter, b.itemMyComplaint, b.itemTransactionRecords,
            b.tvPlatformAnnouncement, b.tvUpiKycPartner, b.flSecurityCenterBinding, b.tvCustomerService, b.tvSwitchLanguage, b.flActivities)
        assertEquals(listOf("Settings", "Settings", "RewardsCard", "TeamCenter", "ComplaintList", "ViewTransactionHistory", "PublishList",
            "KYCList", "SecurityCenter", "HelpCenter", "ChangeLanguage", "Activities").map { it + "Activity" }, entries.map { opened(it) })
    }

    @Test
    fun mineTutorialsLoadTheirPagesUnderTheirTitles() {
        launch()
        b.itemSellTutorial.performClick()
        val page = Robolectric.buildActivity(WebCommonActivity::class.java, nextStarted()).setup().get()
        val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals(listOf(app.getString(R.string.sale_tutorial), Constants.sellTutorialUrl), listOf(page.title, shadowOf(web).lastLoadedUrl))
    }

    @Test
    fun mineLogoutClearsTheUserAndOpensLogin() {
        launch()
        b.tvLogout.performClick()
        // Drains the looper so the exit dialog is showing before confirm looks for it.
        idle()
        confirm()
        // An empty memberId means UserHelper holds the default member again.
        assertEquals(listOf("", "LoginActivity"), listOf(UserHelper.memberInfoBean.memberId, started()))
    }

    @Test
    fun passwordOpensWithTitlePhoneAndLanguage() {
        openPassword()
        assertEquals(listOf(app.getString(R.string.change_login_pwd), "9876543210", "English"),
            listOf(screen.baseBinding.tvTitle.text, screen.binding.viewPhone.phoneTxt, screen.baseBinding.tvLanguage.text).map { it.toString() })
    }

    @Test
    fun passwordCodeNeedsAPhoneThenCountsDown() {
        openPassword()
        val send = screen.binding.tvSend
        // phoneView is typed as a TextView, so a String can be assigned to its text.
        screen.binding.viewPhone.phoneView.text = ""
        assertFalse(send.isEnabled)
        // performClick runs the listener even on a disabled view, which is how the hint toast for
        // an empty phone is reached.
        send.performClick()
        assertEquals(app.getString(R.string.hint_phone), toast())
        screen.binding.viewPhone.phoneView.text = "9876543210"
        send.performClick()
        waitUntil { !send.isEnabled }
        // Takes 62 samples one second apart. Each distinct text appears once, in order: "60 S"
        // down to "1 S", then the resend label.
        val shown = (0..61).map { send.text.toString().also { idle(1) } }
        assertEquals((60 downTo 1).map { "$it S" } + app.getString(R.string.resend), shown.distinct())
    }

    @Test
    fun passwordResetNeedsMatchingPasswordsAgreementAndTheIssuedCode() {
        val stub = openPassword()
        with(screen.binding) {
            etPwd.setText("newpass")
            // With only one password field filled, confirm stays disabled.
            assertFalse(tvConfrm.isEnabled)
            etPwdConfirm.setText("newpass")
            tvConfrm.performClick()
            assertEquals(app.getString(R.string.agree_read_tips), toast())
            cb.isChecked = true
            tvConfrm.performClick()
            // With no code sent yet, the server rejects the reset and its msg becomes the toast.
            waitUntil { toast() == "Wrong verification code" }
            assertFalse(screen.isFinishing)
            tvSend.performClick()
            // The server records the last code it issued for each phone.
            waitUntil { stub.codes.isNotEmpty() }
            etCode.setText(stub.codes["9876543210"])
            tvConfrm.performClick()
        }
        waitUntil { screen.isFinishing }
        // The server stores the new password on its member once the reset succeeds.
        assertEquals("newpass", stub.member["password"].asString)
    }

    @Test
    fun passwordEyesShowAndHideTheFields() {
        openPassword()
        with(screen.binding) {
            for ((eye, field) in listOf(ivPwd to etPwd, ivPwdConfirm to etPwdConfirm)) repeat(2) {
                eye.performClick()
                // The first click of each eye shows the field's text, and the second hides it
                // again.
                assertEquals(it == 0, field.transformationMethod !is PasswordTransformationMethod)
            }
        }
    }

    @Test
    fun passwordNoCodeOpensCustomerServiceInTheBrowser() {
        openPassword()
        screen.binding.tvNoCode.performClick()
        // The browser intent's data should be the customer-service page under the server base URL.
        waitUntil { nextStarted()?.dataString == "http://localhost:8089/h5/customer-service" }
    }

    @Test
    fun passwordProtocolOpensTheUserAgreement() {
        openPassword()
        assertEquals("UserAgreementActivity", opened(screen.binding.tvProtocol))
    }

    @Test
    fun passwordOtherLanguageIsStoredAndRestartsAtLogin() {
        openPassword()
        screen.baseBinding.tvLanguage.performClick()
        pick(1)
        // The second language in the list is stored under default_language, and the screen
        // restarts at login.
        assertEquals(listOf("hi", "LoginActivity"), listOf(SPUtils.getInstance().getString("default_language"), started()))
    }

    @Test
    fun baseScreenFindsItsViewModelAndTitleBar() {
        openPassword()
        val bar = screen.baseBinding
        // Hiding the title bar is expected to hide the back button too.
        screen.setTitleBarVisible(false)
        // A click on the right text should swap in the login title.
        screen.setBaseRightText(R.string.confirm) { screen.setBaseTitle(R.string.login) }
        bar.tvRight.performClick()
        assertEquals(listOf(GONE, app.getString(R.string.login)), listOf(bar.ivBack.visibility, bar.tvTitle.text.toString()))
        screen.setBack()
        bar.ivBack.performClick()
        assertTrue(screen.isFinishing)
        // Expects xdpi to equal widthPixels × 72 / 390; a width of 780 px gives 144.
        screen.resources.displayMetrics.run { assertEquals(widthPixels * 72f / 390, xdpi, 0.01f) }
    }

    @Test
    fun baseScreenShowsLoadingAndDialogs() {
        openPassword()
        screen.viewModel.loadingState.value = true
        idle()
        assertTrue(screen.progressDialog!!.isShowing)
        screen.viewModel.loadingState.value = false
        idle()
        assertFalse(screen.progressDialog!!.isShowing)

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // With backCancel false, the back key leaves the dialog open.
        screen.showDialog(TextView(screen), backCancel = false)
        val kept = screen.dialog!!
        kept.dispatchKeyEvent(back)
        assertTrue(kept.isShowing)
        screen.showDialog(TextView(screen))
        screen.dialog!!.dispatchKeyEvent(back)
        // Showing the second dialog closes the first, and back closes the second.
        assertFalse(kept.isShowing || screen.dialog!!.isShowing)
        screen.viewModel.loadingState.value = true
        idle()
        password.destroy()
        // Destroying the screen while loading should dismiss its progress dialog.
        assertFalse(screen.progressDialog!!.isShowing)
    }

    @Test
    fun baseScreenDropsASecondJumpToTheSameScreen() {
        openPassword()
        // Two starts of the same screen in quick succession should be recorded only once.
        repeat(2) { UserAgreementActivity.start(screen) }
        assertNotNull(nextStarted())
        assertNull(nextStarted())
    }
}
