/*
 * ButterKnife binding for SelectCountryButton: it assigns the name and flag views and wires taps
 * on the main layout to openCountrySelectionDialog. The main layout view is kept so unbind can
 * remove its click listener as well as clearing the fields.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class SelectCountryButton_ViewBinding implements Unbinder {
  private SelectCountryButton target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View mainLayoutView;

  @UiThread
  public SelectCountryButton_ViewBinding(SelectCountryButton target) {
    this(target, target);
  }

  @UiThread
  public SelectCountryButton_ViewBinding(final SelectCountryButton target, View source) {
    this.target = target;

    View view;
    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.countryFlag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'countryFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.main_layout, "method 'openCountrySelectionDialog'");
    mainLayoutView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCountrySelectionDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryName = null;
    target.countryFlag = null;

    // Removing the listener stops the layout from calling back into the target after unbinding.
    mainLayoutView.setOnClickListener(null);
    mainLayoutView = null;
  }
}
