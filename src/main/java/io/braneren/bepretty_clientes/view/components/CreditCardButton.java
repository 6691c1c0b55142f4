/*
 * A selectable row for a stored credit card. setCreditCard fills in the card image (loaded with
 * Picasso), the masked number and an optional expiration date. Tapping the clickable area selects
 * the row if it is not selected yet: this colors the underline, checks the circular checkbox and
 * notifies the OnSelectListener. unSelect reverses the visuals without notifying anyone. hide,
 * show and setOnClickListener are empty, so clicks reach only clickableComponent's own listener.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.view.components.interfaces.CheckBoxWidget;

public class CreditCardButton extends RelativeLayout implements CheckBoxWidget{

    View mView;
    CreditCard cc;
    OnSelectListener onSelectListener;


    public interface OnSelectListener {
        public void onSelect(CreditCardButton button);
    }

    @BindView(R.id.card_type_indicator) AppCompatImageView cardTypeIndicator;
    @BindView(R.id.masked_card_number) TextView maskedCreditCardNumberTV;
    @BindView(R.id.expiration_date) TextView creditCardExpirationDate;
    @BindView(R.id.checkbox) CircularCheckBox checkbox;
    @BindView(R.id.container) LinearLayout container;
    @BindView(R.id.clickable_component) View clickableComponent;
    @BindView(R.id.underline) View underline;

    /**
     * Backs the isSelected override below, which returns this flag instead of View's own selected
     * state.
     */
    boolean isSelected;

    public CreditCardButton(Context context) {
        super(context);
        init();
    }

    public CreditCardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditCardButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mView = inflate(getContext(), R.layout.credit_card_selection_button, this);
        ButterKnife.bind(this, mView);
        // Sets the drawable the checkbox shows while selected.
        checkbox.setDrawableSelected(R.drawable.red_circle);

        clickableComponent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row that is already selected does nothing, so a click notifies the
                // listener only when the row changes to selected. Calling select directly notifies
                // every time.
                if(!CreditCardButton.this.isSelected()) {
                    CreditCardButton.this.select();
                }
            }
        });
    }

    public void select(){
        underline.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.brand));

        checkbox.select();
        isSelected = true;
        // The listener runs after the flag is set, so isSelected() already returns true inside
        // onSelect.
        if(onSelectListener != null) onSelectListener.onSelect(this);
    }

    public void unSelect(){
        underline.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_grey_label));

        checkbox.unSelect();
        isSelected = false;
    }

    public boolean isSelected(){
        return isSelected;
    }

    public CreditCard getCreditCard(){
        return cc;
    }

    /**
     * creditCard must not be null, because it is dereferenced right away. The expiration line
     * appears only when both month and year are non-null, as "M/Y"; otherwise it is removed from
     * the layout.
     */
    public void setCreditCard(CreditCard creditCard){
        this.cc = creditCard;
        Picasso.with(getContext()).load(creditCard.imageUrl).into(cardTypeIndicator);
        maskedCreditCardNumberTV.setText(cc.maskedNumber);
        if (cc.expirationMonth != null && cc.expirationYear != null) {
            String expirationDate = creditCard.expirationMonth + "/" + creditCard.expirationYear;
            creditCardExpirationDate.setText(expirationDate);
            creditCardExpirationDate.setVisibility(VISIBLE);
        } else {
            creditCardExpirationDate.setVisibility(GONE);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    /**
     * Ignores any listener callers set, so clicks on this view itself have no effect.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {

    }

}
