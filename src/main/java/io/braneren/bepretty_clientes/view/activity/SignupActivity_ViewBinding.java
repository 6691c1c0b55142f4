/*
 * Binds the signup screen's country field, email-deals switch and country row into SignupActivity,
 * and makes taps on the country field call selectCountry through a debounced listener. unbind
 * clears those fields and the listener, and may run only once.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  /**
   * Keeps the country field so unbind can detach its click listener.
   */
  private View view22;

  public SignupActivity_ViewBinding(SignupActivity target) {
    // Looks up from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped because it is both a field and the click source; castView then
    // checks that it is an EditText, and a missing id throws.
    view = Utils.findRequiredView(source, R.id.country, "field 'countryEditText' and method 'selectCountry'");
    target.countryEditText = Utils.castView(view, R.id.country, "field 'countryEditText'", EditText.class);
    view22 = view;
    // Debouncing means a quick double tap opens only one country dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCountry();
      }
    });
    target.emailDealsSwitch = Utils.findRequiredViewAsType(source, R.id.email_deals, "field 'emailDealsSwitch'", SwitchCompat.class);
    target.selectCountryView = Utils.findRequiredView(source, R.id.select_country_view, "field 'selectCountryView'");
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryEditText = null;
    target.emailDealsSwitch = null;
    target.selectCountryView = null;

    // Detaching the listener releases the anonymous class's reference to the activity.
    view22.setOnClickListener(null);
    view22 = null;
  }
}
