/*
 * Connects AppIntegrationButton's three child-view fields to the views with ids app_thumbnail,
 * app_name and main_layout, and clears them again on unbind.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class AppIntegrationButton_ViewBinding implements Unbinder {
  private AppIntegrationButton target;

  public AppIntegrationButton_ViewBinding(AppIntegrationButton target) {
    // The button is itself the view tree that gets searched, so it serves as both target and
    // source.
    this(target, target);
  }

  public AppIntegrationButton_ViewBinding(AppIntegrationButton target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.appThumbnail = Utils.findRequiredViewAsType(source, R.id.app_thumbnail, "field 'appThumbnail'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppIntegrationButton target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appThumbnail = null;
    target.appName = null;
    target.mainLayout = null;
  }
}
