/*
 * Declares a single method for giving a widget a colour as an int.
 */
package io.braneren.bepretty_clientes.view.components.interfaces;

public interface ColouredWidget {

  void setColor(int color);
}
