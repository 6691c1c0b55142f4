package io.braneren.bepretty_clientes.view.fragments.items;

/**
 * Item de la lista de creditos para el caso de no tener creditos.
 */
public class BePrettyEmptyCreditsItem implements BePrettyCreditsItem {
}
