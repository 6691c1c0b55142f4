package io.braneren.bepretty_clientes.view.fragments.items;

/**
 * Clase que sirve de footer para las cardviews de la lista de creditos.
 */
public class BePrettyCreditsFooterItem implements BePrettyCreditsItem {
}
