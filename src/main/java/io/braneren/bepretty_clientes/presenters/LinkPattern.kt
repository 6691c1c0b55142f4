/*
 * Lists the URL path shapes that LinkRouter recognizes, each compiled once as an anchored regex.
 * Most entries come in pairs that give the same route under English and Spanish or Portuguese path
 * words. The router keys its decisions on each entry's ordinal.
 */
package io.braneren.bepretty_clientes.presenters

import java.util.regex.Pattern

enum class LinkPattern(val pattern: Pattern) {
    HOME(Pattern.compile("^\\/?$")),

    VENUES(Pattern.compile("^\\/venues\\/\\d+\\/?$")),
    CENTROS(Pattern.compile("^\\/centros\\/\\d+\\/?$")),

    SERVICE(Pattern.compile("^\\/venues\\/\\d+\\/service\\/\\d+\\/?$")),
    SERVICIOS(Pattern.compile("^\\/centros\\/\\d+\\/servicios\\/\\d+\\/?$")),

    /**
     * Matches any path that starts with /IMPl/ or /EMPl/, whatever follows, including nothing
     * more.
     */
    BRANCH(Pattern.compile("^\\/(IMPl|EMPl)\\/.*$")),

    PRODUCTS(Pattern.compile("^\\/venues\\/\\d+\\/products\\/\\d+\\/?$")),
    PRODUTOS(Pattern.compile("^\\/centros\\/\\d+\\/produtos\\/\\d+\\/?$")),

    /**
     * Also matches numeric ids, so a path like /venues/3/products/7 fits both this entry and
     * PRODUCTS.
     */
    PRODUCT_SLUG(Pattern.compile("^\\/venues\\/\\d+\\/products\\/.+\\/?$")),
    PRODUTOS_SLUG(Pattern.compile("^\\/centros\\/\\d+\\/produtos\\/.+\\/?$")),

    BOOKINGS(Pattern.compile("^\\/accounts\\/\\d+\\/bookings\\/\\d+\\/?$")),
    RESERVAS(Pattern.compile("^\\/cuentas\\/\\d+\\/reservas\\/\\d+\\/?$")),

    BOOKING_DETAIL(Pattern.compile("^\\/venues\\/\\d+\\/service\\/\\d+\\/booking\\/\\d+\\/?$")),
    RESERVA_DETALLE(Pattern.compile("^\\/centros\\/\\d+\\/servicios\\/\\d+\\/reservas\\/\\d+\\/?$")),
    PROMOTION_DETAIL(Pattern.compile("^\\/promotions\\/.+\\/?$")),
    PROMOCION_DETALLE(Pattern.compile("^\\/promociones\\/.+\\/?$")),
    PROMOTIONS(Pattern.compile("^\\/promotions\\/?$")),
    PROMOCIONES(Pattern.compile("^\\/promociones\\/?$"));

}
