/*
 * Hand-written binding for fragment_mine, the Mine tab, that looks up every view once when
 * inflated. The fields fall into the member header (account, UID, real name, level, assets and
 * their unit, frozen amounts, wallet address, avatar), verification prompts, the team-centre entry
 * with its red dot, and the menu rows and shortcuts that each open another screen. inflate
 * inflates without attaching, then adds the root to the parent only on request.
 */
package com.pt.ar.wallet.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pt.ar.wallet.R

class FragmentMineBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The test sets a unique nickname on each refresh and waits for this view to show it.
     */
    val tvAccount: TextView = find(R.id.tvAccount)
    val tvUid: TextView = find(R.id.tvUid)
    val tvRealName: TextView = find(R.id.tvRealName)
    val tvTotalAssetsUnit: TextView = find(R.id.tvTotalAssetsUnit)
    /**
     * Declared as a TextView, so the lookup casts the view with this id to TextView; the test
     * reads a text such as "LV 3" from it.
     */
    val ivLevel: TextView = find(R.id.ivLevel)
    val tvTotalAssets: TextView = find(R.id.tvTotalAssets)
    val tvDealings: TextView = find(R.id.tvDealings)
    val tvFreeze: TextView = find(R.id.tvFreeze)
    val tvWalletAddress: TextView = find(R.id.tvWalletAddress)
    val ivIcon: ImageView = find(R.id.ivIcon)
    /**
     * The test expects this prompt to be visible exactly when tvRealName is gone, that is when
     * realName is empty.
     */
    val tvRealNameTips: View = find(R.id.tvRealNameTips)
    val tvToRealName: View = find(R.id.tvToRealName)
    val ivLabel: View = find(R.id.ivLabel)
    val flTeamCenter: View = find(R.id.flTeamCenter)
    /**
     * The test expects this dot to be visible when hasGroupCenterMsg is true and gone otherwise.
     */
    val tvRedDot: View = find(R.id.tvRedDot)
    val ivRight: View = find(R.id.ivRight)
    val llRewardsCard: View = find(R.id.llRewardsCard)
    /**
     * Row that opens either the verification result or the verification screen, depending on the
     * member's state.
     */
    val itemRealNameVerification: View = find(R.id.itemRealNameVerification)
    val itemCollectionInformation: View = find(R.id.itemCollectionInformation)
    /**
     * Row whose click passes isSet to SetPayPwdActivity; the test expects true when
     * hasPaymentPassword is 0.
     */
    val itemPaymentPassword: View = find(R.id.itemPaymentPassword)
    val itemMyComplaint: View = find(R.id.itemMyComplaint)
    val itemTransactionRecords: View = find(R.id.itemTransactionRecords)
    val itemInformationForUsers: View = find(R.id.itemInformationForUsers)
    val itemBuyTutorial: View = find(R.id.itemBuyTutorial)
    val itemSellTutorial: View = find(R.id.itemSellTutorial)
    val itemSettings: View = find(R.id.itemSettings)
    val tvPlatformAnnouncement: View = find(R.id.tvPlatformAnnouncement)
    val tvUpiKycPartner: View = find(R.id.tvUpiKycPartner)
    val flSecurityCenterBinding: View = find(R.id.flSecurityCenterBinding)
    val tvCustomerService: View = find(R.id.tvCustomerService)
    val tvSwitchLanguage: View = find(R.id.tvSwitchLanguage)
    val flActivities: View = find(R.id.flActivities)
    val tvLogout: View = find(R.id.tvLogout)

    override fun getRoot() = rootView

    private fun <T : View> find(id: Int): T = rootView.findViewById(id)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentMineBinding(inflater.inflate(R.layout.fragment_mine, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
