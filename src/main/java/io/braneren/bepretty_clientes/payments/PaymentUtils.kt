/*
 * Hides the middle of a card number for display, keeping the first six and last four characters.
 */
package io.braneren.bepretty_clientes.payments

fun maskCard(cardNumber: String?): String {
    var maskedString = ""
    if (cardNumber != null) {
        try {
            // Any middle length becomes exactly six asterisks, so "1234567890123456" gives
            // "123456******3456". Under ten characters the end index falls below six, replaceRange
            // throws, and the fully masked form is returned.
            maskedString = cardNumber.replaceRange(6, cardNumber.length - 4, "*".repeat(6))
        } catch (e: IndexOutOfBoundsException) {
            return "*".repeat(16)
        }

    } else {
        return "*".repeat(16)
    }

    return maskedString
}
