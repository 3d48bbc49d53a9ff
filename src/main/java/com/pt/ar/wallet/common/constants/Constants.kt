/*
 * Server base URL, plus tutorial page URLs that string templates build from it at compile time.
 */
package com.pt.ar.wallet.common.constants

object Constants {
    /** The wallet server: the stand-in on this machine. */
    const val BASE_URL = "http://localhost:8089/"

    /**
     * BASE_URL ends with a slash, so these paths are appended without one.
     */
    const val USER_TUTORIAL = "${BASE_URL}h5/user-tutorial"
    const val buyTutorialUrl = "${BASE_URL}h5/buy-tutorial"
    const val sellTutorialUrl = "${BASE_URL}h5/sell-tutorial"
}
