/*
 * Binds the title layout, the expand and collapse icons and the title text of CategorySectionView
 * by resource id, and releases them on unbind. Each lookup is required and checked against the
 * field's type, so a layout change that drops or retypes one of these views fails at bind time.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public final class CategorySectionView_ViewBinding implements Unbinder {
  private CategorySectionView target;

  public CategorySectionView_ViewBinding(CategorySectionView target) {
    // With one argument the section view itself is searched for the ids.
    this(target, target);
  }

  public CategorySectionView_ViewBinding(CategorySectionView target, View source) {
    this.target = target;

    target.categoryTitleLayout = Utils.findRequiredViewAsType(source, R.id.categoryTitleLayout, "field 'categoryTitleLayout'", LinearLayout.class);
    target.expandIcon = Utils.findRequiredViewAsType(source, R.id.expandIcon, "field 'expandIcon'", ImageView.class);
    target.collapseIcon = Utils.findRequiredViewAsType(source, R.id.collapseIcon, "field 'collapseIcon'", ImageView.class);
    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.categoryTitle, "field 'categoryTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CategorySectionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind throws IllegalStateException.
    this.target = null;

    target.categoryTitleLayout = null;
    target.expandIcon = null;
    target.collapseIcon = null;
    target.categoryTitle = null;
  }
}
