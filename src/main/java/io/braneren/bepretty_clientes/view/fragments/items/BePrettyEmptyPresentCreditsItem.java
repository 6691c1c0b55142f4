package io.braneren.bepretty_clientes.view.fragments.items;

/**
 * Item de la lista de creditos para el caso de no tener creditos presentes.
 */
public class BePrettyEmptyPresentCreditsItem implements BePrettyCreditsItem{
}
