/*
 * Lists credit cards in a RecyclerView, starting collapsed to the first card, and tracks one
 * selected card. When a row's button reports a selection, its holder clears the previous selection
 * without notifying and then calls select. Choosing the first card notifies
 * onSelectCreditCardListener. Choosing another card swaps it into position 0 of the caller's list,
 * collapses the list to one row and rebinds it. onBindViewHolder asks the button at position 0 to
 * select itself if it is not already selected.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.view.components.CreditCardButton;

import java.util.Collections;
import java.util.List;

public class CreditCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<CreditCard> creditCards;
    OnSelectCreditCardListener onSelectCreditCardListener;
    /**
     * When true, getItemCount reports at most one row. It starts true and is set back to true
     * after a swap.
     */
    boolean showFirstOnly;
    /**
     * The button last reported as selected. getSelectedCreditCard reads its card, and
     * unSelectCurrent clears it.
     */
    CreditCardButton currentlySelectedButton;

    public interface OnSelectCreditCardListener {
        void onSelect();

        void onUnSelect();
    }

    public CreditCardListAdapter(OnSelectCreditCardListener onSelectCreditCardListener,
        List<CreditCard> creditCards) {
        super();
        this.onSelectCreditCardListener = onSelectCreditCardListener;
        this.creditCards = creditCards;
        this.showFirstOnly = true;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(creditCards!=null) {
            // For example, 3 cards give 1 row when collapsed and 3 when expanded. A null or empty
            // list gives 0.
            count = (showFirstOnly)
                ? Math.min(creditCards.size(),1)
                : creditCards.size();
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.credit_card_list_item, parent, false);
        return new CreditCardItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CreditCardItemHolder.
        CreditCardItemHolder cardHolder = (CreditCardItemHolder) holder;
        cardHolder.bind(creditCards.get(position), position);
        if (position == 0 &&
            !(cardHolder.creditCardButton.isSelected())) {
            cardHolder.creditCardButton.select();
        }
    }

    /**
     * Passing callListener as false lets a row clear the old choice without firing onUnSelect,
     * because a new selection follows at once. Does nothing when no card is selected.
     */
    public void unSelectCurrent(boolean callListener) {
        if (currentlySelectedButton != null) {
            currentlySelectedButton.unSelect();
            currentlySelectedButton = null;
            if (callListener && onSelectCreditCardListener != null) {
                onSelectCreditCardListener.onUnSelect();
            }
        }
    }


    /**
     * Returns null when no button is currently selected.
     */
    public CreditCard getSelectedCreditCard() {
        CreditCard card = null;
        if(currentlySelectedButton!=null) {
            card = currentlySelectedButton.getCreditCard();
        }
        return card;
    }

    class CreditCardItemHolder extends RecyclerView.ViewHolder{

        View mView;
        int mPosition;
        CreditCardButton creditCardButton;

        CreditCardItemHolder(View view){
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
            creditCardButton.setOnSelectListener(new CreditCardButton.OnSelectListener() {
                @Override
                public void onSelect(CreditCardButton creditCardButton) {
                    // mPosition is the position from this holder's last bind, and select uses it
                    // to decide whether to swap.
                    unSelectCurrent(false);
                    select(creditCardButton,mPosition);
                }
            });
        }

        public void bind(CreditCard creditCard, int position) {
            creditCardButton.setCreditCard(creditCard);
            mPosition = position;
        }
    }

    private void select(CreditCardButton creditCardButton,int position) {
        currentlySelectedButton = creditCardButton;
        // For example, picking position 2 of [A,B,C] swaps the list to [C,B,A], collapses it to
        // one row showing C and rebinds. onSelect is not called on this path.
        if(position!=0) {
            Collections.swap(creditCards, 0, position);
            setShowFirstOnly(true);
            notifyDataSetChanged();
        } else {
            if(onSelectCreditCardListener!=null) {
                onSelectCreditCardListener.onSelect();
            }
        }
    }

    /**
     * Every call rebinds all rows, even when the flag does not change.
     */
    public void setShowFirstOnly(boolean showFirstOnly){
        this.showFirstOnly = showFirstOnly;
        notifyDataSetChanged();
    }
}
