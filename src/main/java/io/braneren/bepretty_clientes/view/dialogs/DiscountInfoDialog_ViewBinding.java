/*
 * Fills and clears the discountList field of a DiscountInfoDialog. The one-argument constructor
 * searches the dialog window's decor view and requires a RecyclerView with the discount_list id.
 * unbind nulls the field and rejects a second call with IllegalStateException.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class DiscountInfoDialog_ViewBinding implements Unbinder {
    private DiscountInfoDialog target;

    @UiThread
    public DiscountInfoDialog_ViewBinding(DiscountInfoDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiscountInfoDialog_ViewBinding(DiscountInfoDialog target, View source) {
        this.target = target;

        target.discountList = Utils.findRequiredViewAsType(source, R.id.discount_list, "field 'discountList'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DiscountInfoDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind fail the check above.
        this.target = null;

        target.discountList = null;
    }
}
