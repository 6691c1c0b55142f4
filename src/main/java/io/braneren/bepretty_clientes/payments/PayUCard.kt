/*
 * Holds the raw card fields that tokenize sends as query parameters.
 */
package io.braneren.bepretty_clientes.payments

class PayUCard(val number: String,
               val nameCard: String,
               val payerId: String,
               val expirationMonth: Int,
               val expirationYear: Int,
               val method: String)
