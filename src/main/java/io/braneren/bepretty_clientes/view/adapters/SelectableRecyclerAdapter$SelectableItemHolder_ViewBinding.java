/*
 * Connects the selectable list row's filterDialogLine field to its layout view when the binding is
 * built, and unbind clears it again. A second unbind call throws, so the binding can be released
 * only once.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.SelectableLine;

/**
 * Binding for SelectableItemHolder (used by the {@link SelectableRecyclerAdapter})
 *
 * @see SelectableRecyclerAdapter
 */
public class SelectableRecyclerAdapter$SelectableItemHolder_ViewBinding implements Unbinder {
  /**
   * Row holder whose field is filled in; it is set to null by unbind, which marks this binding as
   * already cleared.
   */
  private SelectableRecyclerAdapter.SelectableItemHolder target;

  public SelectableRecyclerAdapter$SelectableItemHolder_ViewBinding(SelectableRecyclerAdapter.SelectableItemHolder target,
                                                                    View source) {
    this.target = target;

    // Looks up the view in the row and fails at once if the view is absent or is not a
    // SelectableLine.
    target.filterDialogLine = Utils.findRequiredViewAsType(source, R.id.filterDialogLine, "field 'filterDialogLine'", SelectableLine.class);
  }

  @Override
  public void unbind() {
    SelectableRecyclerAdapter.SelectableItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterDialogLine = null;
  }
}
