/*
 * Binds and releases the view fields of a ServiceHeaderView. The constructor looks up each id
 * under the source view and assigns it to the target; unbind clears the same fields and can be
 * called only once.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class ServiceHeaderView_ViewBinding implements Unbinder {
  private ServiceHeaderView target;

  public ServiceHeaderView_ViewBinding(ServiceHeaderView target) {
    // Uses the target itself as the root when searching for the child views.
    this(target, target);
  }

  public ServiceHeaderView_ViewBinding(ServiceHeaderView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so the
    // layout must contain all five views.
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.service_name, "field 'serviceName'", TextView.class);
    target.serviceDuration = Utils.findRequiredViewAsType(source, R.id.service_duration, "field 'serviceDuration'", TextView.class);
    target.serviceDescription = Utils.findRequiredViewAsType(source, R.id.service_description, "field 'serviceDescription'", TextView.class);
    target.timeLogo = Utils.findRequiredViewAsType(source, R.id.time_logo, "field 'timeLogo'", ImageView.class);
    target.serviceTimeContainer = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'serviceTimeContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ServiceHeaderView target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceName = null;
    target.serviceDuration = null;
    target.serviceDescription = null;
    target.timeLogo = null;
    target.serviceTimeContainer = null;
  }
}
