/*
 * Binds CategorySearchObjectListView's category section and RecyclerView fields from the view tree
 * and clears them on unbind. Both lookups are required, so a missing id or a wrong view type fails
 * at binding time.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public final class CategorySearchObjectListView_ViewBinding implements Unbinder {
  private CategorySearchObjectListView target;

  public CategorySearchObjectListView_ViewBinding(CategorySearchObjectListView target) {
    // The view itself serves as the root for both lookups.
    this(target, target);
  }

  public CategorySearchObjectListView_ViewBinding(CategorySearchObjectListView target, View source) {
    this.target = target;

    target.categorySection = Utils.findRequiredViewAsType(source, R.id.categorySection, "field 'categorySection'", CategorySectionView.class);
    target.searchObjectListView = Utils.findRequiredViewAsType(source, R.id.searchObjectListView, "field 'searchObjectListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CategorySearchObjectListView target = this.target;
    // unbind may run once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categorySection = null;
    target.searchObjectListView = null;
  }
}
