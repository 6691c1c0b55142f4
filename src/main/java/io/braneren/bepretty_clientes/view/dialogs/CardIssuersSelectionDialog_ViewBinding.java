/*
 * Binding used by ButterKnife.bind for CardIssuersSelectionDialog: it finds the issuer
 * RecyclerView in the dialog's window and assigns it to the dialog's field, and unbind clears the
 * field again.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class CardIssuersSelectionDialog_ViewBinding implements Unbinder {
  private CardIssuersSelectionDialog target;

  @UiThread
  public CardIssuersSelectionDialog_ViewBinding(CardIssuersSelectionDialog target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardIssuersSelectionDialog_ViewBinding(CardIssuersSelectionDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a RecyclerView.
    target.issuerRecyclerView = Utils.findRequiredViewAsType(source, R.id.cardIssuersList, "field 'issuerRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardIssuersSelectionDialog target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issuerRecyclerView = null;
  }
}
