/*
 * Callback that receives one navigation Action per call.
 */
package io.braneren.bepretty_clientes.view.interfaces;

public interface OnActionClickListener {
    void onAction(Action action);
}
