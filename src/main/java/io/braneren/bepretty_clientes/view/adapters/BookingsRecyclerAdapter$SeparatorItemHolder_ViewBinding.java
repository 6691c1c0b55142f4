/*
 * Looks up the label and icon of a booking-list separator row into SeparatorItemHolder fields, and
 * clears them on unbind. unbind throws if the bindings are cleared twice.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class BookingsRecyclerAdapter$SeparatorItemHolder_ViewBinding implements Unbinder {
  private BookingsRecyclerAdapter.SeparatorItemHolder target;

  public BookingsRecyclerAdapter$SeparatorItemHolder_ViewBinding(BookingsRecyclerAdapter.SeparatorItemHolder target,
      View source) {
    this.target = target;

    target.separatorName = Utils.findRequiredViewAsType(source, R.id.separator_name, "field 'separatorName'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    BookingsRecyclerAdapter.SeparatorItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind call fail fast.
    this.target = null;

    target.separatorName = null;
    target.icon = null;
  }
}
