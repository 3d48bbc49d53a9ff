/*
 * Confirm dialog for the VIP upgrade prompt that records, in UserHelper, that the member has seen
 * it.
 */
package com.pt.ar.wallet.home.sell.dialog

import androidx.fragment.app.FragmentManager
import com.pt.ar.wallet.R
import com.pt.ar.wallet.common.helper.UserHelper
import com.pt.ar.wallet.widgets.ConfirmDialogFragment

class UpgradeVIPDialogFragment : ConfirmDialogFragment(R.string.upgrade_vip_tips) {
    override fun show(manager: FragmentManager, tag: String?) {
        // The flag is set before the dialog shows, so it counts as seen even if the member
        // cancels.
        UserHelper.hasLookMembershipUpgradeDialog = true
        super.show(manager, tag)
    }

    companion object {
        fun newInstance(onConfirm: () -> Unit) = UpgradeVIPDialogFragment().also { it.onConfirm = onConfirm }
    }
}
