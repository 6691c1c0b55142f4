package io.braneren.bepretty_clientes.view.fragments.items;

/**
 Interface comun a los distintos items que conforman la lista de cardviews de creditos.
 */
public interface BePrettyCreditsItem {
}
