/*
 * Stateless marker emitted on flows to signal that a request succeeded and carries no data.
 */
package com.pt.ar.wallet.common.model

object Success
