/*
 * Declares the selection and visibility controls a check-box-like widget must offer.
 */
package io.braneren.bepretty_clientes.view.components.interfaces;

public interface CheckBoxWidget {

  void select();

  void unSelect();

  boolean isSelected();

  void hide();

  void show();
}
