package io.braneren.bepretty_clientes.view.fragments.items;

/**
 *  Item con el monto total de creditos otorgados.
 */
public class BePrettyTotalCreditsItem implements BePrettyCreditsItem{

    /**
     * When true, the accumulated credit total must be refreshed.
     */
    public boolean needsToRefresh; // indica si hay que refrescar el credito acumulado
}
