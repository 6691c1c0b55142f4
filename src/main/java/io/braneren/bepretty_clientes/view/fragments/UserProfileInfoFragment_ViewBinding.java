/*
 * Connects a UserProfileInfoFragment to its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields: the five EditText fields name,
 * email, phone, city and country, plus the layout, scroll, version, filler and country-selector
 * views. It routes focus changes and debounced clicks back to fragment methods. The binding keeps
 * its own reference to every view that got a listener, so that unbind can detach those listeners
 * later. unbind may run only once, and after it the fragment's bound fields are null, so fragment
 * code must touch them only while bound.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class UserProfileInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views. unbind sets it to null, and that null also marks the
   * binding as already released.
   */
  private UserProfileInfoFragment target;

  /**
   * These references are held only so unbind can remove the listeners attached here. The
   * fragment's own fields are cleared separately.
   */
  private View nameView;
  private View emailView;
  private View phoneView;
  private View cityView;
  private View countryView;
  private View changePasswordView;
  private View legalButtonView;
  private View logoutView;

  public UserProfileInfoFragment_ViewBinding(final UserProfileInfoFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error if the id is absent from source. The description string
    // is used in that error to name the member that needed the view.
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onFocusChange'");
    // castView checks that the found view is an EditText and reports a mismatch using the same
    // description.
    target.name = Utils.castView(view, R.id.name, "field 'name'", EditText.class);
    nameView = view;
    // The name, email, phone, city and country fields all share the fragment's single
    // onFocusChange handler, which is passed the view whose focus changed.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'onFocusChange'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", EditText.class);
    emailView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onFocusChange'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", EditText.class);
    phoneView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.city, "field 'city' and method 'onFocusChange'");
    target.city = Utils.castView(view, R.id.city, "field 'city'", EditText.class);
    cityView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // The country field gets both a click listener and the shared focus listener, and unbind
    // clears both.
    view = Utils.findRequiredView(source, R.id.country, "field 'country', method 'onClickCountry', and method 'onFocusChange'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", EditText.class);
    countryView = view;
    // DebouncingOnClickListener suppresses repeated taps in quick succession, so a burst of taps
    // does not call onClickCountry several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // These views only fill fields and get no listeners, so the binding keeps no reference of its
    // own for them.
    target.focusLayout = Utils.findRequiredViewAsType(source, R.id.focus, "field 'focusLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.mFillerView = Utils.findRequiredView(source, R.id.filler_view, "field 'mFillerView'");
    target.selectCountryView = Utils.findRequiredView(source, R.id.select_country_view, "field 'selectCountryView'");
    // These three views are click targets only. They are not stored in the fragment, only in this
    // binding, so their listeners can be removed on unbind.
    view = Utils.findRequiredView(source, R.id.change_password, "method 'goTochangePassword'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTochangePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.legal_button, "method 'goToTermsAndConditions'");
    legalButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToTermsAndConditions();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    UserProfileInfoFragment target = this.target;
    // Guards against a second unbind, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the bound views so they no longer point into this layout.
    target.name = null;
    target.email = null;
    target.phone = null;
    target.city = null;
    target.country = null;
    target.focusLayout = null;
    target.scrollView = null;
    target.version = null;
    target.mFillerView = null;
    target.selectCountryView = null;

    // Each listener calls through the final target captured in the constructor, so removing them
    // stops these views from calling into the fragment after unbinding.
    nameView.setOnFocusChangeListener(null);
    nameView = null;
    emailView.setOnFocusChangeListener(null);
    emailView = null;
    phoneView.setOnFocusChangeListener(null);
    phoneView = null;
    cityView.setOnFocusChangeListener(null);
    cityView = null;
    countryView.setOnClickListener(null);
    countryView.setOnFocusChangeListener(null);
    countryView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    legalButtonView.setOnClickListener(null);
    legalButtonView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
