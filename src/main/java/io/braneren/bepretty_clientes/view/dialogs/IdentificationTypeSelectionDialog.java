/*
 * Lets the user pick one MercadoPago IdentificationType from a list in a full-width dialog and
 * hands the choice to a listener. The constructor inflates the layout, binds the RecyclerView and
 * stores the types and the listener. onCreate widens the window, wraps each type in an
 * IdentificationTypeElement and attaches a SelectableRecyclerAdapter. Selecting a row passes the
 * wrapped IdentificationType to the listener, when one is set, and dismisses the dialog.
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

import com.mercadopago.android.px.model.IdentificationType;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.view.adapters.SelectableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IdentificationTypeSelectionDialog extends Dialog {
    /**
     * Types to show; the rows keep this list's order.
     */
    List<IdentificationType> identificationTypes;
    private IdentificationType selectedIdentificationType;

    @BindView(R.id.identificationTypeList)
    RecyclerView identificationTypeRecyclerView;

    private SelectableRecyclerAdapter mSelectableRecyclerAdapter;

    public interface OnIdentificationTypeSelectedListener {
        void onIdentificationTypeSelected(IdentificationType identificationType);
    }

    /**
     * The listener is public and can be replaced after construction; if it is null, a selection
     * only closes the dialog.
     */
    public OnIdentificationTypeSelectedListener onIdentificationTypeSelectedListener;

    public IdentificationTypeSelectionDialog(@NonNull Context context, List<IdentificationType> identificationTypes, OnIdentificationTypeSelectedListener onIdentificationTypeSelectedListener) {
        super(context, R.style.big_dialog);

        setContentView(R.layout.identification_type_selection_dialog);
        // Must follow setContentView so that identificationTypeList can be found.
        ButterKnife.bind(this);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        this.identificationTypes = identificationTypes;
        this.onIdentificationTypeSelectedListener = onIdentificationTypeSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.copyFrom(getWindow().getAttributes());
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(mLayoutParams);

        List<GenericListItem> allIdentificationTypes = new ArrayList<>();
        // An empty list gives an empty adapter, and a null list fails here with
        // NullPointerException.
        for (IdentificationType identificationType : identificationTypes) {
            allIdentificationTypes.add(new IdentificationTypeElement(identificationType));
        }

        List<GenericListItem> selectedIdentificationType = new ArrayList<>();
        // The preselection holds at most one element and is built only when the field is non-null.
        if (this.selectedIdentificationType != null) {
            selectedIdentificationType.add(new IdentificationTypeElement(this.selectedIdentificationType));
        }

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        identificationTypeRecyclerView.setLayoutManager(mLayoutManager);
        identificationTypeRecyclerView.setHasFixedSize(true);

        mSelectableRecyclerAdapter = new SelectableRecyclerAdapter(R.layout.filter_selection_element, allIdentificationTypes, selectedIdentificationType, false);
        mSelectableRecyclerAdapter.setOnSelectListener(new SelectableRecyclerAdapter.OnSelectListener() {
            @Override
            public void onSelect(GenericListItem element) {
                if (onIdentificationTypeSelectedListener != null) {
                    // The cast holds because every row comes from allIdentificationTypes, which
                    // contains only IdentificationTypeElement items.
                    IdentificationType identificationType = ((IdentificationTypeElement) element).identificationType;
                    onIdentificationTypeSelectedListener.onIdentificationTypeSelected(identificationType);
                }
                dismiss();
            }
        });
        identificationTypeRecyclerView.setAdapter(mSelectableRecyclerAdapter);

        identificationTypeRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps an IdentificationType as a GenericListItem. The label is the type's name, the icon
     * resource and the type are both 0, and the setters do nothing.
     */
    private class IdentificationTypeElement implements GenericListItem {

        public IdentificationType identificationType;

        public IdentificationTypeElement(IdentificationType identificationType) {
            this.identificationType = identificationType;
        }

        @Override
        public void setLabel(String label) {

        }

        @Override
        public String getLabel() {
            return this.identificationType.getName();
        }

        @Override
        public void setIconResource(int iconResource) {

        }

        @Override
        public int getIconResource() {
            return 0;
        }

        @Override
        public void setType(int type) {

        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof IdentificationTypeElement) {
                IdentificationTypeElement other = (IdentificationTypeElement) o;
                // Elements are equal when their type ids are equal, whatever their names; a null
                // id on this element throws NullPointerException.
                return this.identificationType.getId().equals(other.identificationType.getId());
            }
            return false;
        }
    }
}
