/*
 * Links the category header holder's layout, title and expand and collapse icons to views in the
 * header layout. unbind nulls those same four fields and throws if it is called again.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class ServiceListAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private ServiceListAdapter.GroupViewHolder target;

  public ServiceListAdapter$GroupViewHolder_ViewBinding(ServiceListAdapter.GroupViewHolder target, View source) {
    this.target = target;

    // Each id must exist and match the declared widget class, or binding fails at construction.
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryTitleLayout, "field 'categoryLayout'", LinearLayout.class);
    target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.categoryTitle, "field 'categoryLabel'", TextView.class);
    target.collapseIcon = Utils.findRequiredViewAsType(source, R.id.collapseIcon, "field 'collapseIcon'", ImageView.class);
    target.expandIcon = Utils.findRequiredViewAsType(source, R.id.expandIcon, "field 'expandIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ServiceListAdapter.GroupViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryLayout = null;
    target.categoryLabel = null;
    target.collapseIcon = null;
    target.expandIcon = null;
  }
}
