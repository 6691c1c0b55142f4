/*
 * Empty marker interface that declares no methods or constants for its implementers.
 */
package io.braneren.bepretty_clientes.models;

public interface CategorySectionItem {
}
