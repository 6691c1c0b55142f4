/*
 * Builds the numbered, newline-separated conditions text for a reward from its payment method and
 * its category restrictions. One shared counter numbers the lines, so they stay consecutive
 * whichever ones appear, and a reward with neither condition yields an empty string.
 */
package io.braneren.bepretty_clientes.util

import android.content.Context

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.payments.BookingPaymentMethod

object RewardConditionsHelper {

    fun getConditionsText(r: Reward, ctx: Context): String {
        var result = ""
        var index = 0

        result += when {
            r.triggerSpecificationData.paymentMethod == BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD.bookingPaymentMethodString -> {
                index++
                "$index) ${ctx.getString(R.string.only_online_payment)}"
            }
            r.triggerSpecificationData.paymentMethod == BookingPaymentMethod.LOCAL_PAYMENT_METHOD.bookingPaymentMethodString -> {
                index++
                "$index) ${ctx.getString(R.string.only_local_payment)}"
            }
            else -> {
                ""
            }
        }

        val storageAPI = StorageAPI(ctx)
        val categories = storageAPI.getCategoriesHashMap()

        // Category names come from local storage; when storage returns no map, the category line
        // is skipped even if the reward lists ids.
        if(r.triggerSpecificationData.categoryIds.isNotEmpty() && categories != null){
            val list = r.triggerSpecificationData.categoryIds.map {
                categories[it]?.name
            }
            if(list.isNotEmpty()){
                // The newline goes in only when a payment line came first, so the text never
                // starts with a blank line.
                if (index > 0){
                    result += "\n"
                }
                // Names are joined with ", ". For a credit-card reward with two categories, the
                // result is "1) " plus the online-payment text, a newline, then "2) " plus the
                // category text listing both names.
                result += "${++index}) ${ctx.getString(R.string.only_for_categories, list.reduce { acc, s -> "$acc, $s" })}"
            }
        }

        return result
    }
}
