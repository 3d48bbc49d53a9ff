/*
 * Gson targets for the member and customer-service replies. Every parameter has a default, so
 * Kotlin generates a no-argument constructor, fields missing from the JSON keep these defaults,
 * and MemberInfoBean() serves as the logged-out member.
 */
package com.pt.ar.wallet

data class MemberInfoBean(
    val memberId: String = "",
    val nickname: String = "",
    val realName: String? = null,
    val level: Int = 0,
    val balance: String = "0",
    val biFrozenAmount: Double = 0.0,
    val frozenAmount: Double = 0.0,
    val walletAddress: String = "",
    val avatar: String = "0",
    val memberType: String = "",
    val hasGroupCenterMsg: Boolean = false,
    val antGuideStatus: Int = 0,
    val vipBuyTutorialGuide: Int = 0,
    val todayAuthenticationCount: Int = 0,
    val realNameVerificationTime: String? = null,
    val mobileNumber: String? = null,
    val hasPaymentPassword: Int = 0,
)

data class CustomerServiceSystemBean(val serviceSystemUrl: String = "")
