/*
 * Shows shipping addresses in a RecyclerView where the selected address always sits at index 0
 * and, while showFirstOnly is true, is the only row shown. A tap on a row's ShippingAddressButton
 * reaches its holder, which clears the old selection and calls select. select swaps the chosen
 * address to the front, collapses the list and refreshes it. onBindViewHolder then points
 * currentlySelectedButton at whichever holder shows row 0. The listener gets onSelect on each
 * selection and onUnSelect only from unSelectCurrent(true).
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.ShippingAddress;
import io.braneren.bepretty_clientes.view.components.ShippingAddressButton;

import java.util.Collections;
import java.util.List;

public class ShippingAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is stored by reference, so select reorders the caller's list in place, and the list
     * must allow set operations for Collections.swap.
     */
    List<ShippingAddress> shippingAddresses;
    ShippingAddressButton currentlySelectedButton;
    boolean showFirstOnly;

    public interface OnSelectShippingAddressListener{
        void onSelect();
        void onUnSelect();
    }

    OnSelectShippingAddressListener onSelectShippingAddressListener;

    public ShippingAddressListAdapter(OnSelectShippingAddressListener selectShippingAddressListener, List<ShippingAddress> shippingAddressList) {
        onSelectShippingAddressListener = selectShippingAddressListener;
        shippingAddresses = shippingAddressList;
        showFirstOnly = true;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0. With showFirstOnly, three addresses give 1 and an empty list gives
        // 0; otherwise the full size is used.
        return shippingAddresses != null ? (showFirstOnly ? Math.min(shippingAddresses.size(), 1) : shippingAddresses.size()) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.shipping_address_list_item, parent, false);

        RecyclerView.ViewHolder vh = new ShippingAddressItemHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShippingAddressItemHolder shippingAddressItemHolder = (ShippingAddressItemHolder) holder;
        shippingAddressItemHolder.bind(shippingAddresses.get(position), position);
        if (position == 0 && currentlySelectedButton != null) {
            // The selection lives at index 0, so track whichever holder now shows that row.
            currentlySelectedButton = shippingAddressItemHolder.shippingAddressButton;
        } else if (position == 0 && getSelectedShippingAddress() == null && onSelectShippingAddressListener != null) {
            // With nothing selected, the first address is selected on its first bind, which fires
            // onSelect; position is 0 here, so no swap happens.
            select(shippingAddressItemHolder.shippingAddressButton, position);
        }
    }

    /**
     * Pass false when a new selection follows at once, as the row's tap handler does, so the
     * listener gets onSelect without an onUnSelect before it.
     */
    public void unSelectCurrent(boolean notify){
        if (currentlySelectedButton != null) {
            currentlySelectedButton.unSelect();
            currentlySelectedButton = null;
            if(notify && onSelectShippingAddressListener != null)
                onSelectShippingAddressListener.onUnSelect();
        }
    }

    public ShippingAddress getSelectedShippingAddress(){
        return currentlySelectedButton != null ? currentlySelectedButton.getShippingAddress() : null;
    }

    private void select(ShippingAddressButton shippingAddressButton, int position){
        currentlySelectedButton = shippingAddressButton;

        // Example: with [A, B, C] shown in full and C tapped at position 2, the list becomes [C,
        // B, A] and collapses to one row, which rebinds as selected C.
        if(position != 0){
            Collections.swap(shippingAddresses, 0, position);
            setShowFirstOnly(true);
        }

        if(onSelectShippingAddressListener != null)
            onSelectShippingAddressListener.onSelect();
    }

    public void setShowFirstOnly(boolean show){
        showFirstOnly = show;
        notifyDataSetChanged();
    }

    class ShippingAddressItemHolder extends RecyclerView.ViewHolder{

        View mView;
        @BindView(R.id.shippingAddress)
        ShippingAddressButton shippingAddressButton;

        int mPosition;

        ShippingAddressItemHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this, itemView);

            // The listener is registered once per holder, so it reads mPosition, which bind
            // updates each time the holder is reused, instead of capturing a position here.
            shippingAddressButton.setOnSelectListener(new ShippingAddressButton.OnSelectListener() {
                @Override
                public void onSelect(ShippingAddressButton button) {
                    unSelectCurrent(false);
                    select(button, mPosition);
                }
            });
        }

        public void bind(ShippingAddress shippingAddress, int position){
            // Row 0 is always drawn as selected and every other row as unselected, which keeps the
            // view in line with the rule that the selection lives at index 0.
            shippingAddressButton.setButtonSelected(position == 0);
            shippingAddressButton.setShippingAddress(shippingAddress);
            mPosition = position;
        }
    }
}
