package io.braneren.bepretty_clientes.view.interfaces;

/**
 * Acciones de navegación entre las diferentes vistas.
 */

public enum Action {
    /**
     * Navigation targets passed to OnActionClickListener.
     */
    GO_TO_HOME,
    GO_TO_FAVORITES,
    GO_TO_SEARCH,
    GO_TO_PRETTY_CREDITS
}
