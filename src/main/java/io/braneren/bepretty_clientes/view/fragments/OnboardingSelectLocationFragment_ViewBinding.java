/*
 * Connects an OnboardingSelectLocationFragment to its layout. The constructor fills the flag, name
 * and placeholder fields by id and sends debounced clicks on the select-country button to
 * onClickSelectCountry. unbind nulls those fields and removes the click handler, and throws if
 * called a second time.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class OnboardingSelectLocationFragment_ViewBinding implements Unbinder {
  private OnboardingSelectLocationFragment target;

  /**
   * Kept only so unbind can remove the click handler; the fragment has no field for this button.
   */
  private View selectCountryButtonView;

  public OnboardingSelectLocationFragment_ViewBinding(
      final OnboardingSelectLocationFragment target, View source) {
    this.target = target;

    View view;
    target.countryFlag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'countryFlag'", ImageView.class);
    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeholder_text, "field 'placeholder'", TextView.class);
    // Only the method name appears in the description, since this view is looked up for its click
    // and not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.select_country_button, "method 'onClickSelectCountry'");
    selectCountryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectCountry();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardingSelectLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryFlag = null;
    target.countryName = null;
    target.placeholder = null;

    // Clearing the listener drops the anonymous handler, which holds the fragment through the
    // captured target.
    selectCountryButtonView.setOnClickListener(null);
    selectCountryButtonView = null;
  }
}
