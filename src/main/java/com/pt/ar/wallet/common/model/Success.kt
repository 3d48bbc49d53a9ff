package com.pt.ar.wallet.common.model

/** The status a successful call emits. */
object Success
