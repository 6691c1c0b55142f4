/*
 * Declares an empty class in this package, with no members or behavior.
 */
package io.braneren.bepretty_clientes.models

class ProductExternalSyntheticBackport0
