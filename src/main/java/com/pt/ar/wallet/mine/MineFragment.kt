/*
 * Shows the signed-in member's profile page and sends its taps to other screens. initData sets up
 * the click handlers once through initView, then observes the view model's member info. Each
 * non-null value is saved through UserHelper and cached in memberInfoBean. It also drives the
 * guide dialogs and is bound to the texts, the avatar, the visibility flags and the MainActivity
 * bottom-navigation dot. onVisible asks for fresh member info each time the page shows, so the
 * observer runs again. Handlers read the cached bean at tap time, so before the first load their
 * null-safe checks treat every field as absent.
 */
package com.pt.ar.wallet.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.king.frame.mvvmframe.base.BaseFragment
import com.king.frame.mvvmframe.base.onClick
import com.pt.ar.wallet.MainActivity
import com.pt.ar.wallet.MemberInfoBean
import com.pt.ar.wallet.R
import com.pt.ar.wallet.common.base.BindingAdapters
import com.pt.ar.wallet.common.constants.Constants
import com.pt.ar.wallet.common.helper.UserHelper
import com.pt.ar.wallet.common.util.copyTextToClipboard
import com.pt.ar.wallet.common.util.startBrowser
import com.pt.ar.wallet.databinding.FragmentMineBinding
import com.pt.ar.wallet.home.activity.WebCommonActivity
import com.pt.ar.wallet.home.activity.WebCommonVideoActivity
import com.pt.ar.wallet.home.sell.activity.RewardsCardActivity
import com.pt.ar.wallet.home.sell.dialog.UpgradeVIPDialogFragment
import com.pt.ar.wallet.mine.helpcenter.HelpCenterActivity
import com.pt.ar.wallet.mine.login.LoginActivity
import com.pt.ar.wallet.mine.settings.ActivitiesActivity
import com.pt.ar.wallet.mine.settings.AddPhoneActivity
import com.pt.ar.wallet.mine.settings.ChangeLanguageActivity
import com.pt.ar.wallet.mine.settings.CollectionInformationActivity
import com.pt.ar.wallet.mine.settings.ComplaintListActivity
import com.pt.ar.wallet.mine.settings.KYCListActivity
import com.pt.ar.wallet.mine.settings.PublishListActivity
import com.pt.ar.wallet.mine.settings.RealNameActivity
import com.pt.ar.wallet.mine.settings.RealNameResultActivity
import com.pt.ar.wallet.mine.settings.SecurityCenterActivity
import com.pt.ar.wallet.mine.settings.SetPayPwdActivity
import com.pt.ar.wallet.mine.settings.SettingsActivity
import com.pt.ar.wallet.mine.settings.TeamCenterActivity
import com.pt.ar.wallet.mine.settings.ViewTransactionHistoryActivity
import com.pt.ar.wallet.mine.viewMoel.CenterViewModel
import com.pt.ar.wallet.task.activity.GuildActivity
import com.pt.ar.wallet.widgets.ExitDialog
import com.pt.ar.wallet.widgets.PopupWindowList
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MineFragment : BaseFragment<CenterViewModel, FragmentMineBinding>() {

    var mIsVisible = false

    /**
     * Latest member info from the observer; it is null until the first load.
     * showUpgradeVIPDialogFragment and the click handlers read this field rather than the
     * observer's argument.
     */
    var memberInfoBean : MemberInfoBean? = null

    override fun getLayoutId() = R.layout.fragment_mine

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        LogUtils.d("MineFragment  初始化")
        initView()
        // Observed with the fragment as lifecycle owner; a null value is skipped, so the previous
        // binding stays on screen.
        viewModel.memberInfoBean.observe(this) {
            it?.let { memberInfoBean->
                UserHelper.saveMemberInfoBean(memberInfoBean)
                // Assigned before showUpgradeVIPDialogFragment is called, because that method
                // reads this field.
                this.memberInfoBean = memberInfoBean
                showUpgradeVIPDialogFragment()

                // A null or empty realName counts as not verified. It shows the two real-name
                // prompts and hides the welcome text, label and level views below.
                val isHasRealName = !TextUtils.isEmpty(memberInfoBean.realName)

                binding.tvAccount.text = memberInfoBean.nickname
                binding.tvUid.text = getString(R.string.uid) + ":" + memberInfoBean.memberId
                binding.tvRealName.text = "${getString(R.string.mine_welcome)} ${memberInfoBean.realName}"
                binding.tvTotalAssetsUnit.text = getString(R.string.str_arb)
                binding.ivLevel.text = "LV ${memberInfoBean.level}"

                // Balance is converted with toFloat before formatting; the two amounts below go to
                // the same format string unchanged.
                binding.tvTotalAssets.text = getString(R.string.format_money, memberInfoBean.balance.toFloat())

                binding.tvDealings.text = getString(R.string.format_money, memberInfoBean.biFrozenAmount)
                binding.tvFreeze.text = getString(R.string.format_money, memberInfoBean.frozenAmount)

                binding.tvWalletAddress.text = "${getString(R.string.wallet_address)}\n${memberInfoBean.walletAddress}"

                // An avatar number of zero or less gives no drawable. A positive value is looked
                // up by name, e.g. 3 resolves profile_3. icon_default_avatar is passed to
                // loadImage alongside the possibly null icon.
                val icon = if (memberInfoBean.avatar.toInt() <= 0) null else {
                    resources.getDrawable(ResourceUtils.getDrawableIdByName("profile_" + memberInfoBean.avatar))}

                BindingAdapters.loadImage(
                    binding.ivIcon,
                    icon,
                    R.mipmap.icon_default_avatar
                )

                binding.tvRealNameTips.visibility = if (isHasRealName) View.GONE else View.VISIBLE
                binding.tvToRealName.visibility = if (isHasRealName) View.GONE else View.VISIBLE
                binding.tvRealName.visibility = if (isHasRealName) View.VISIBLE else View.GONE
                binding.ivLabel.visibility = if (isHasRealName) View.VISIBLE else View.GONE
                binding.ivLevel.visibility = if (isHasRealName) View.VISIBLE else View.GONE
                // The team center entry is visible only when memberType equals "4".
                binding.flTeamCenter.visibility = if (memberInfoBean.memberType == "4") View.VISIBLE else View.GONE
                binding.tvRedDot.visibility = if (memberInfoBean.hasGroupCenterMsg) View.VISIBLE else View.GONE
                // hasGroupCenterMsg also drives the dot on the bottom navigation, but only when
                // the host is MainActivity; any other host is left untouched.
                val host = activity
                if(host is MainActivity){
                    if(memberInfoBean.hasGroupCenterMsg){
                        host.addBottomNavigationMineDot()
                    }else{
                        host.removeBottomNavigationMineDot()
                    }
                }
            }
        }
        // Each non-null customer service system opens its serviceSystemUrl in the browser.
        viewModel.currentCustomerServiceSystem.observe(this){
            it?.let {
                startBrowser(it.serviceSystemUrl)
            }
        }
    }

    // Member type "4" is offered the upgrade dialog first; otherwise the VIP buy guide may be shown
    private fun showUpgradeVIPDialogFragment(){
        // Runs on every member info update, so only the UserHelper flags stop the dialog and the
        // guides from coming back. When the upgrade dialog is shown the method returns, and the
        // guide choice moves into the dialog's callback.
        memberInfoBean?.let { memberInfoBean ->
            if (memberInfoBean.memberType == "4") {
                if(memberInfoBean.antGuideStatus == 0){
                    if(!UserHelper.hasLookMembershipUpgradeDialog){
                        UpgradeVIPDialogFragment.newInstance {
                            // Inside the callback, vipBuyTutorialGuide of 0 with the VIP guide not
                            // yet seen starts ANT_GUILD_AND_VIP_BUY_GUILD; any other case starts
                            // ANT_GUILD.
                            if(memberInfoBean.vipBuyTutorialGuide == 0  && !UserHelper.hasLookVipBuyGuild){
                                GuildActivity.start(requireContext(),"ANT_GUILD_AND_VIP_BUY_GUILD")
                            }else{
                                GuildActivity.start(requireContext(),"ANT_GUILD")
                            }
                        }.show(childFragmentManager, "$this")
                        return
                    }
                }
            }
            // Reached when memberType is not "4", antGuideStatus is not 0, or the upgrade dialog
            // was already seen.
            if(memberInfoBean.vipBuyTutorialGuide == 0  && !UserHelper.hasLookVipBuyGuild){
                GuildActivity.start(requireContext(),"VIP_BUY_GUILD")
            }
        }
    }

    /**
     * Registers every handler once. Handlers read memberInfoBean when tapped, so they always use
     * the most recently observed data.
     */
    private fun initView() {
        binding.ivRight.onClick {
            SettingsActivity.start(requireActivity())
        }
        binding.tvUid.onClick {
            // Copies the displayed uid text first, then the bare memberId when it is non-empty.
            binding.tvUid.copyTextToClipboard(requireContext())

            memberInfoBean?.memberId?.let {
                if (!TextUtils.isEmpty(it)) {
                    requireActivity().copyTextToClipboard(it)
                }
            }
        }

        binding.tvToRealName.onClick {
            // A todayAuthenticationCount of 1 blocks another attempt with a toast. With no member
            // info yet the comparison is false, so the real-name page opens.
            if(memberInfoBean?.todayAuthenticationCount == 1){
               ToastUtils.showShort(getString(R.string.str_authentication_limit_tomorrow_again))
                return@onClick
            }
            RealNameActivity.start(requireActivity())
        }

        binding.tvTotalAssetsUnit.onClick {
            // Choosing an entry from the unit array only relabels the unit text; the shown amounts
            // are not recalculated.
            val list = PopupWindowList(resources.getStringArray(R.array.unit)){ str->
                binding.tvTotalAssetsUnit.text = str
            }
            list.show(binding.tvTotalAssetsUnit, Gravity.BOTTOM)
        }
        binding.tvWalletAddress.onClick {
            memberInfoBean?.walletAddress?.let {
                if (!TextUtils.isEmpty(it)) {
                    requireActivity().copyTextToClipboard(it)
                }
            }
        }

        binding.llRewardsCard.onClick {
            RewardsCardActivity.start(requireActivity())
        }
        binding.flTeamCenter.onClick {
            ActivityUtils.startActivity(TeamCenterActivity::class.java)
        }
        // Verification counts as done only when both memberId and realNameVerificationTime are
        // non-empty. Otherwise the same daily-limit check as tvToRealName applies before
        // RealNameActivity opens.
        binding.itemRealNameVerification.onClick {
            //已经有realName了
            if (!TextUtils.isEmpty(memberInfoBean?.memberId) && !TextUtils.isEmpty(memberInfoBean?.realNameVerificationTime)) {
                //跳到实名认证结果页面
                RealNameResultActivity.start(requireActivity())
            } else {
                //跳到实名认证页面
                if(memberInfoBean?.todayAuthenticationCount == 1){
                    ToastUtils.showShort(getString(R.string.str_authentication_limit_tomorrow_again))
                    return@onClick
                }
                RealNameActivity.start(requireActivity())
            }
        }
        binding.itemCollectionInformation.onClick {
            // The phone check reads UserHelper's stored bean, which the observer saves. With no
            // number, the add-phone page opens with this fragment's number and 1 as arguments.
            if (TextUtils.isEmpty(UserHelper.memberInfoBean.mobileNumber)) {
                AddPhoneActivity.start(requireActivity(), memberInfoBean?.mobileNumber, 1)
            } else {
                CollectionInformationActivity.start(requireActivity())
            }
        }

        binding.itemPaymentPassword.onClick {
            memberInfoBean?.let {
                // Any hasPaymentPassword other than 1 passes true. The tap does nothing until
                // member info has loaded.
                SetPayPwdActivity.start(requireActivity(), it.hasPaymentPassword != 1)
            }
        }
        binding.itemMyComplaint.onClick {
            ActivityUtils.startActivity(ComplaintListActivity::class.java)
        }
        binding.itemTransactionRecords.onClick {
            ActivityUtils.startActivity(ViewTransactionHistoryActivity::class.java)
        }
        binding.itemInformationForUsers.onClick {
            // The user information page and both tutorials load URLs taken from Constants.
            WebCommonActivity.start(
                requireActivity(), getString(R.string.mine_information_for_users), Constants.USER_TUTORIAL
            )
        }
        binding.itemBuyTutorial.onClick {
            WebCommonVideoActivity.start(
                requireActivity(), getString(R.string.buy_tutorial), Constants.buyTutorialUrl
            )
        }
        binding.itemSellTutorial.onClick {
            WebCommonVideoActivity.start(
                requireActivity(), getString(R.string.sale_tutorial), Constants.sellTutorialUrl
            )
        }
        binding.itemSettings.onClick {
            SettingsActivity.start(requireActivity())
        }
        binding.tvPlatformAnnouncement.onClick {
            ActivityUtils.startActivity(PublishListActivity::class.java)
        }
        binding.tvUpiKycPartner.onClick {
            ActivityUtils.startActivity(KYCListActivity::class.java)
        }
        binding.flSecurityCenterBinding.onClick {
            SecurityCenterActivity.start(requireActivity())
        }

        binding.tvCustomerService.onClick {
            HelpCenterActivity.start(requireContext())
        }
        binding.tvSwitchLanguage.onClick {
            ActivityUtils.startActivity(ChangeLanguageActivity::class.java)
        }
        binding.flActivities.onClick {
            ActivitiesActivity.start(requireActivity())
        }
        binding.tvLogout.onClick {
            // Logout runs only from the dialog's confirm callback. UserHelper.exitLogin runs
            // first, and LoginActivity starts only if the fragment still has an activity.
            ExitDialog.newInstance {
                //退出登录
                UserHelper.exitLogin()
                activity?.let { LoginActivity.start(it) }
            }.show(childFragmentManager,"MineFragment")
        }
    }

   override fun onVisible() {
        super.onVisible()
       // Requests member info with false each time the page becomes visible. The result comes back
       // through the memberInfoBean observer, which rebinds the page and may show guides again
       // unless UserHelper's flags stop them.
       viewModel.getCurrentMemberInfo(false)
    }
}
