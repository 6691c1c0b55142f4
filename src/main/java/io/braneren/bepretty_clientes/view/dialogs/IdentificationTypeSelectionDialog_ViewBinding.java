/*
 * Binds the identificationTypeRecyclerView field of an IdentificationTypeSelectionDialog to the
 * RecyclerView with the identificationTypeList id. Without an explicit root view, the search
 * starts at the dialog window's decor view, so the content view must already be set. A missing or
 * wrong-typed view makes binding fail, and unbind releases the field once.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class IdentificationTypeSelectionDialog_ViewBinding implements Unbinder {
    private IdentificationTypeSelectionDialog target;

    @UiThread
    public IdentificationTypeSelectionDialog_ViewBinding(IdentificationTypeSelectionDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IdentificationTypeSelectionDialog_ViewBinding(IdentificationTypeSelectionDialog target, View source) {
        this.target = target;

        target.identificationTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.identificationTypeList, "field 'identificationTypeRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        IdentificationTypeSelectionDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before the field makes any repeat call throw.
        this.target = null;

        target.identificationTypeRecyclerView = null;
    }
}
