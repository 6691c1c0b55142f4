/*
 * Carries a wallet's credit balances as two Price values parsed by Gson.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * availableCredits is read from the total_credits JSON key.
 */
data class WalletDetail(
        @Expose
        @SerializedName("total_credits")
        val availableCredits: Price,
        @Expose
        @SerializedName("future_credits")
        val futureCredits: Price
): Serializable
