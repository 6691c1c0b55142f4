/*
 * Describes a payment as a mutable, serializable object whose fields are assigned one by one after
 * construction, with PayU and Mercado Pago details in nested holders; every field starts null
 * except store_card and the instalment counts.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import java.io.Serializable

class PaymentRequest: Serializable {
    var cc_token: String? = null
    var param_id: String? = null
    var nonce: String? = null
    var store_card: Boolean = false
    var method: String? = null
    var model_payment: String? = null
    var pay_u: PayUData? = null
    var mercado_pago: MercadoPagoData? = null
    var card_type: String? = null
    var masked_number: String? = null

    class PayUData: Serializable {
        var security_code: String? = null
        /**
         * Defaults to 0 when unset, unlike the Mercado Pago count below, which starts at 1.
         */
        var instalments: Int = 0
        var expiration_month: String? = null
        var expiration_year: String? = null
    }

    class MercadoPagoData: Serializable {
        var card: Card? = null
        var card_type: String? = null
        var issuer_id: String? = null
        var instalments: Int = 1
    }

    class Card: Serializable {
        var id: Int? = null
    }
}
