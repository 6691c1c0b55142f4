/*
 * Two no-argument callbacks: one for a card found valid, one for a card found invalid.
 */
package io.braneren.bepretty_clientes.view.components;

public interface OnValidCardListener {
    void onValidCard();
    void onInvalidCard();
}
