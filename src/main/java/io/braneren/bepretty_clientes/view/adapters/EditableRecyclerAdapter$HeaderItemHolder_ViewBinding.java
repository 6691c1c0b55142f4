/*
 * Ties an EditableRecyclerAdapter.HeaderItemHolder to its header view. The label, the clickable
 * view and the editable layout are each found by id and stored in the holder. Each of the three
 * gets a listener that forwards to the same target.onClick, so a tap on any of them has the same
 * effect. unbind clears the holder's fields and detaches all three listeners. It can run once; a
 * second call throws IllegalStateException.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class EditableRecyclerAdapter$HeaderItemHolder_ViewBinding implements Unbinder {
    private EditableRecyclerAdapter.HeaderItemHolder target;

    /**
     * These three fields hold the views that received listeners, so unbind can still reach them
     * after it nulls the holder's fields.
     */
    private View view2131231107;
    private View view2131230908;
    private View view2131231011;

    @UiThread
    public EditableRecyclerAdapter$HeaderItemHolder_ViewBinding(final EditableRecyclerAdapter.HeaderItemHolder target, View source) {
        this.target = target;

        View view;
        // The label is first fetched as a plain View so the same reference can take the listener.
        // castView then checks that it is a TextView before it is stored in mLabel; the editable
        // layout below follows the same pattern.
        view = Utils.findRequiredView(source, R.id.label, "field 'mLabel' and method 'onClick'");
        target.mLabel = Utils.castView(view, R.id.label, "field 'mLabel'", TextView.class);
        view2131231107 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clickable_component, "field 'mClickableComponent' and method 'onClick'");
        target.mClickableComponent = view;
        view2131230908 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.editable_layout, "field 'mEditableLayout' and method 'onClick'");
        target.mEditableLayout = Utils.castView(view, R.id.editable_layout, "field 'mEditableLayout'", RelativeLayout.class);
        view2131231011 = view;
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
        EditableRecyclerAdapter.HeaderItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLabel = null;
        target.mClickableComponent = null;
        target.mEditableLayout = null;

        view2131231107.setOnClickListener(null);
        view2131231107 = null;
        view2131230908.setOnClickListener(null);
        view2131230908 = null;
        view2131231011.setOnClickListener(null);
        view2131231011 = null;
    }
}
