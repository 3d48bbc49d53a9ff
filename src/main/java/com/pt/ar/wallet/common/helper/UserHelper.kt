/*
 * Process-wide holder of the current member and of two "already seen" flags.
 * UpgradeVIPDialogFragment and GuildActivity set the flags. exitLogin resets all three to their
 * defaults, so the next login starts with nothing seen.
 */
package com.pt.ar.wallet.common.helper

import com.pt.ar.wallet.MemberInfoBean

object UserHelper {
    var memberInfoBean = MemberInfoBean()
        private set
    var hasLookMembershipUpgradeDialog = false
    var hasLookVipBuyGuild = false

    fun saveMemberInfoBean(bean: MemberInfoBean) {
        memberInfoBean = bean
    }

    fun exitLogin() {
        memberInfoBean = MemberInfoBean()
        hasLookMembershipUpgradeDialog = false
        hasLookVipBuyGuild = false
    }
}
