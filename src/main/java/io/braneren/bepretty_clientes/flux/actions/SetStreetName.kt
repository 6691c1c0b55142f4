/*
 * Action carrying a nullable street name, tagged with SET_STREET_NAME.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetStreetName(val streetName: String?): Action(SET_STREET_NAME)
