/*
 * Serializable named place with an optional center coordinate and optional city.
 */
package io.braneren.bepretty_clientes.models

import java.io.Serializable

class Neighborhood(var center: Coordinate?, var name: String, var city: City?): Serializable
