package io.braneren.bepretty_clientes.models

import java.io.Serializable

/**
 * Brand of a product; nothing reads its fields.
 */
class Brand : Serializable
