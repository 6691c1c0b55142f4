/*
 * Binds and clears the countryList field of a CountrySelectionDialog. The one-argument constructor
 * searches the dialog window's decor view for the required RecyclerView by id, and binding fails
 * if the view is missing or of another type. unbind nulls the field and may run only once.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class CountrySelectionDialog_ViewBinding implements Unbinder {
    private CountrySelectionDialog target;

    @UiThread
    public CountrySelectionDialog_ViewBinding(CountrySelectionDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CountrySelectionDialog_ViewBinding(CountrySelectionDialog target, View source) {
        this.target = target;

        target.countryList = Utils.findRequiredViewAsType(source, R.id.countryList, "field 'countryList'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CountrySelectionDialog target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countryList = null;
    }
}
