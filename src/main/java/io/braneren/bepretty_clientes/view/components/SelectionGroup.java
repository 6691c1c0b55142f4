/*
 * A LinearLayout that keeps the SelectionView instances registered with it. Whenever one of them
 * reports onSelect, it calls unSelect on every registered view. The list is created on the first
 * register call.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectionGroup extends LinearLayout {

    List<SelectionView> selectionViews;

    public SelectionGroup(Context context) {
        super(context);
    }

    public SelectionGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void register(SelectionView selectionView) {

        // Created lazily, so the list is null before any register call.
        if (selectionViews == null)
            selectionViews = new ArrayList<>();

        selectionViews.add(selectionView);

        selectionView.setOnSelectListener(new SelectionView.OnSelectListener() {
            @Override
            public void onSelect() {
                unSelectSelectionViews();
            }
        });
    }

    private void unSelectSelectionViews() {
        // Loops over every registered view, including the one that just reported onSelect.
        for (SelectionView selectionView : selectionViews) {
            selectionView.unSelect();
        }
    }
}
