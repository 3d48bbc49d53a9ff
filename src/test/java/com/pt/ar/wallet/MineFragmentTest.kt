package com.pt.ar.wallet

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebView
import com.pt.ar.wallet.common.constants.Constants
import com.pt.ar.wallet.common.helper.UserHelper
import com.pt.ar.wallet.databinding.FragmentMineBinding
import com.pt.ar.wallet.home.activity.WebCommonActivity
import com.pt.ar.wallet.home.sell.activity.RewardsCardActivity
import com.pt.ar.wallet.mine.MineFragment
import com.pt.ar.wallet.mine.helpcenter.HelpCenterActivity
import com.pt.ar.wallet.mine.login.LoginActivity
import com.pt.ar.wallet.mine.settings.*
import com.pt.ar.wallet.task.activity.GuildActivity
import java.io.File
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var b: FragmentMineBinding

    @After
    fun tearDown() = stopServer()

    /** Starts the app against a stand-in member and waits until the Mine tab has it. */
    private fun launch(vararg member: Pair<String, Any>) {
        startServer(*member)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val mine = main.get().supportFragmentManager.findFragmentById(R.id.flContainer) as MineFragment
        waitUntil { mine.memberInfoBean != null }
        b = mine.binding
    }

    /** Serves another member and shows the tab again. */
    private fun refresh(vararg member: Pair<String, Any>) {
        startServer(*member, "nickname" to "Mira$member")
        main.pause().resume()
        waitUntil { b.tvAccount.text == "Mira$member" }
    }

    /** J0 and the README's start, which saves the screen as target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startShowsTheMineTab() {
        launch()
        val root = main.get().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(b.root.isShown)
    }

    @Test
    fun showsTheMemberEachTimeTheTabIsVisible() {
        launch()
        assertEquals(listOf("UID:10086", "Welcome, Ravi Kumar", "LV 3", "1234.50", "20.00", "5.25", "Wallet address\nTQ7xAddress"),
            listOf(b.tvUid, b.tvRealName, b.ivLevel, b.tvTotalAssets, b.tvDealings, b.tvFreeze, b.tvWalletAddress).map { it.text.toString() })
        assertEquals(R.drawable.profile_1, shadowOf(b.ivIcon.drawable).createdFromResId)
        val views = listOf(b.tvRealNameTips, b.tvRealName, b.flTeamCenter, b.tvRedDot, main.get().binding.vMineDot)
        assertEquals(listOf(GONE, VISIBLE, GONE, VISIBLE, VISIBLE), views.map { it.visibility })
        assertEquals("10086", UserHelper.memberInfoBean.memberId)
        refresh("realName" to "", "memberType" to "4", "hasGroupCenterMsg" to false, "avatar" to "0")
        assertEquals(R.mipmap.icon_default_avatar, shadowOf(b.ivIcon.drawable).createdFromResId)
        assertEquals(listOf(VISIBLE, GONE, VISIBLE, GONE, GONE), views.map { it.visibility })
    }

    @Test
    fun guidesOpenUntilSeen() {
        val guides = arrayOf("memberType" to "4", "antGuideStatus" to 0, "vipBuyTutorialGuide" to 0)
        launch(*guides)
        confirmLatestDialog()
        val guild = nextStarted()
        assertEquals("ANT_GUILD_AND_VIP_BUY_GUILD", guild.getStringExtra("type"))
        Robolectric.buildActivity(GuildActivity::class.java, guild).setup()
        refresh(*guides)
        assertNull(nextStarted())
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        UserHelper.exitLogin()
        launch("vipBuyTutorialGuide" to 0)
        assertEquals("VIP_BUY_GUILD", nextStarted().getStringExtra("type"))
    }

    @Test
    fun tappingUidAndAddressCopiesThem() {
        launch()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        b.tvUid.performClick()
        assertEquals("10086", clipboard.primaryClip!!.getItemAt(0).text)
        b.tvWalletAddress.performClick()
        assertEquals("TQ7xAddress", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun realNameOpensResultOrVerificationWithinTheDailyLimit() {
        launch()
        assertEquals(RealNameResultActivity::class.java.name, opened(b.itemRealNameVerification))
        refresh("realNameVerificationTime" to "", "todayAuthenticationCount" to 1)
        assertNull(opened(b.tvToRealName))
        assertEquals(app.getString(R.string.str_authentication_limit_tomorrow_again), latestToast())
        refresh("realNameVerificationTime" to "")
        assertEquals(RealNameActivity::class.java.name, opened(b.itemRealNameVerification))
    }

    @Test
    fun unitPickSetsTheLabel() {
        launch()
        b.tvTotalAssetsUnit.performClick()
        pickInPopup(1)
        assertEquals("USDT", b.tvTotalAssetsUnit.text)
    }

    @Test
    fun collectionInformationNeedsAMobileNumber() {
        launch()
        assertEquals(CollectionInformationActivity::class.java.name, opened(b.itemCollectionInformation))
        refresh("mobileNumber" to "")
        assertEquals(AddPhoneActivity::class.java.name, opened(b.itemCollectionInformation))
    }

    @Test
    fun paymentPasswordWaitsForTheMember() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { latestToast().isNotEmpty() }
        assertNull(opened(main.get().findViewById(R.id.itemPaymentPassword)))
        launch("hasPaymentPassword" to 0)
        b.itemPaymentPassword.performClick()
        assertTrue(nextStarted().getBooleanExtra("isSet", false))
    }

    @Test
    fun entriesOpenTheirScreens() {
        launch()
        mapOf(b.ivRight to SettingsActivity::class, b.itemSettings to SettingsActivity::class, b.llRewardsCard to RewardsCardActivity::class,
            b.flTeamCenter to TeamCenterActivity::class, b.itemMyComplaint to ComplaintListActivity::class,
            b.itemTransactionRecords to ViewTransactionHistoryActivity::class, b.tvPlatformAnnouncement to PublishListActivity::class,
            b.tvUpiKycPartner to KYCListActivity::class, b.flSecurityCenterBinding to SecurityCenterActivity::class,
            b.tvCustomerService to HelpCenterActivity::class, b.tvSwitchLanguage to ChangeLanguageActivity::class,
            b.flActivities to ActivitiesActivity::class,
        ).forEach { (view, screen) -> assertEquals(screen.java.name, opened(view)) }
    }

    @Test
    fun tutorialsLoadTheirPagesUnderTheirTitles() {
        launch()
        b.itemSellTutorial.performClick()
        val page = Robolectric.buildActivity(WebCommonActivity::class.java, nextStarted()).setup().get()
        assertEquals(app.getString(R.string.sale_tutorial), page.title)
        val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(Constants.sellTutorialUrl, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        launch()
        b.tvLogout.performClick()
        idle()
        confirmLatestDialog()
        assertEquals("", UserHelper.memberInfoBean.memberId)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
