/*
 * Shows a given list of discounts in a full-width dialog with a transparent background. The
 * constructor inflates the layout, keeps the list and binds the RecyclerView. onCreate widens the
 * window and attaches a DiscountListAdapter over that list. The dialog offers no selection and no
 * callback.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.view.adapters.DiscountListAdapter;

import java.util.List;

public class DiscountInfoDialog extends Dialog {

    /**
     * Holds the caller's list reference, which is read only in onCreate.
     */
    final List<Discount> discounts;

    @BindView(R.id.discount_list)
    RecyclerView discountList;

    public DiscountInfoDialog(@NonNull Context context, List<Discount> discounts) {
        super(context, R.style.big_dialog);
        setContentView(R.layout.discount_info_dialog);
        this.discounts = discounts;
        // Binding runs after setContentView, because the lookup needs the inflated views.
        ButterKnife.bind(this);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        // Starts from the current attributes so that only the width changes to MATCH_PARENT.
        mLayoutParams.copyFrom(getWindow().getAttributes());
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(mLayoutParams);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        discountList.setLayoutManager(mLayoutManager);
        discountList.setHasFixedSize(true);

        DiscountListAdapter discountListAdapter = new DiscountListAdapter(discounts);
        discountList.setAdapter(discountListAdapter);

        discountList.setVisibility(View.VISIBLE);
    }
}
