/*
 * Ties an EditableRecyclerAdapter.ElementItemHolder to its row view. The constructor finds the
 * label and the clickable view by id, stores them in the holder's fields and routes clicks on the
 * clickable view to the holder's onClick. unbind undoes all of this and can run only once, because
 * it nulls target and a second call throws IllegalStateException.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class EditableRecyclerAdapter$ElementItemHolder_ViewBinding implements Unbinder {
    private EditableRecyclerAdapter.ElementItemHolder target;

    /**
     * Keeps the clickable view so that unbind can still remove its listener after it clears the
     * holder's own field.
     */
    private View view2131230908;

    @UiThread
    public EditableRecyclerAdapter$ElementItemHolder_ViewBinding(final EditableRecyclerAdapter.ElementItemHolder target, View source) {
        this.target = target;

        View view;
        target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clickable_component, "field 'mClickableComponent' and method 'onClick'");
        target.mClickableComponent = view;
        view2131230908 = view;
        // Clicks pass through ButterKnife's DebouncingOnClickListener before they reach
        // target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditableRecyclerAdapter.ElementItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLabel = null;
        target.mClickableComponent = null;

        view2131230908.setOnClickListener(null);
        view2131230908 = null;
    }
}
