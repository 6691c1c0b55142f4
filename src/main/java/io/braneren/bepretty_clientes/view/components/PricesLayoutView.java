/*
 * Price summary block that shows a base price and, as needed, a discounted price, a pretty credits
 * deduction, a saved money line and a final price. setPrices is the main entry: it resets the
 * optional rows, stores the base, discounted and final amounts, and decides which row carries the
 * 'since' wording and which rows are highlighted. multipliesPriceTimes later rescales the stored
 * amounts for a quantity, and setDiscounts controls the info button that opens a
 * DiscountInfoDialog with the discount list.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.Price;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.dialogs.DiscountInfoDialog;

import java.util.List;

public class PricesLayoutView extends LinearLayout {
    @BindView(R.id.price_label)
    TextView priceLabel;

    @BindView(R.id.price_value)
    TextView priceValue;

    @BindView(R.id.discount_label)
    TextView discountLabel;

    @BindView(R.id.discount_value)
    TextView discountValue;

    @BindView(R.id.saved_money_label)
    TextView savedMoneyLabel;

    @BindView(R.id.saved_money_value)
    TextView savedMoneyValue;

    @BindView(R.id.final_price_label)
    TextView finalPriceLabel;

    @BindView(R.id.final_price_value)
    TextView finalPriceValue;

    @BindView(R.id.discount_price_layout)
    LinearLayout discountPriceLayout;

    @BindView(R.id.saved_money_layout)
    LinearLayout savedMoneyLayout;

    @BindView(R.id.pretty_credits_price_layout)
    LinearLayout prettyCreditsPriceLayout;

    @BindView(R.id.pretty_credits_value)
    TextView prettyCreditsValue;

    @BindView(R.id.final_price_layout)
    LinearLayout finalPriceLayout;

    @BindView(R.id.loading_prices)
    View loadingPricesView;

    @BindView(R.id.discount_info_button)
    View discountInfoButton;

    /**
     * Amounts from the last setPrices call; multipliesPriceTimes scales from these, so repeated
     * calls do not compound.
     */
    Double mPriceAmount;
    Double mDiscountedPriceAmount;
    /**
     * Stays null unless the last setPrices call had hasFinalPrice true.
     */
    Double mFinalPriceAmount;
    List<Discount> discountList;

    View mView;

    /**
     * Returns null until setPrices has run with hasFinalPrice true.
     */
    public Double getFinalPriceAmount() {
        return mFinalPriceAmount;
    }

    public PricesLayoutView(Context context) {
        super(context);
        init(context);
    }

    public PricesLayoutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PricesLayoutView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mView = inflate(getContext(), R.layout.prices_layout, this);
        ButterKnife.bind(this, mView);
        // The info button stays hidden until setDiscounts receives a non-empty list.
        discountInfoButton.setVisibility(GONE);
    }

    public void setLoading(boolean loading) {
        loadingPricesView.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Requires a prior setPrices, since mPriceAmount is unboxed here. Amounts are multiplied from
     * the stored bases, e.g. base 100 with times 3 shows 300 and a later call with times 2 shows
     * 200, not 600. The 'since' wording is dropped from the discount and final rows.
     */
    public void multipliesPriceTimes(int times) {

        String priceText = Libcomun.moneyFormat(mPriceAmount * times);
        priceValue.setText(priceText);

        if (mDiscountedPriceAmount != null) {
            String discountedPricetext = Libcomun.moneyFormat(mDiscountedPriceAmount * times);
            showDiscountPrice(discountedPricetext, false);
        }

        if (mFinalPriceAmount != null) {
            String finalPricetext = Libcomun.moneyFormat(mFinalPriceAmount * times);
            showFinalPrice(finalPricetext, false);
        }

    }

    public void setPrices(Price price,
                          @Nullable Price discount,
                          String discountName,
                          Price savedMoney,
                          Double prettyCreditsAmount,
                          boolean hasFinalPrice, boolean since) {
        boolean showPriceWithSinceText = false;

        // A missing price is treated as zero so the rest of the method can read its amount.
        if (price == null) {
            price = new Price();
            price.setAmount("0");
        }

        // The base amount is stored for multipliesPriceTimes as it is formatted.
        String priceText = Libcomun.moneyFormat(mPriceAmount = price.getAmount());
        // Optional rows and amounts are reset first so values from an earlier call do not linger
        // when this call lacks a discount or final price.
        hideDiscountPrices();
        mDiscountedPriceAmount = null;
        mFinalPriceAmount = null;
        if (discount != null) {
            mDiscountedPriceAmount = discount.getAmount();
            String discountedPricetext = Libcomun.moneyFormat(mDiscountedPriceAmount);

            // The 'since' wording goes to exactly one row: the final price when hasFinalPrice is
            // set, else the discounted price if there is one, else the base price below.
            showPriceWithSinceText = since && !hasFinalPrice;
            showDiscountPrice(discountedPricetext, showPriceWithSinceText);

            // With a discount the base price is struck through to show it was replaced.
            setPriceWithDiscountStyle(priceLabel);
            setPriceWithDiscountStyle(priceValue);

        } else {
            setPriceWithoutDiscountStyle(priceLabel);
            setPriceWithoutDiscountStyle(priceValue);
        }

        if (since && !showPriceWithSinceText && !hasFinalPrice) {
            priceValue.setText(getContext().getString(R.string.since_price_str, priceText));
        } else {
            priceValue.setText(priceText);
        }

        // Credits appear as a negative row only when strictly positive; null or zero hides the
        // row.
        if (prettyCreditsAmount != null && prettyCreditsAmount > 0.0){
            String prettyCreditsText = "- " + Libcomun.moneyFormat(prettyCreditsAmount);
            showPrettyCreditsValue(prettyCreditsText);

        }else{
            hidePrettyCreditsValue();
        }
        // The saved money row needs a non-empty discount name and a savedMoney value; credits are
        // subtracted from the shown saving, e.g. saved 30 with credits 10 shows the upper-cased
        // name followed by - 20 in money format.
        if (discountName != null && !discountName.isEmpty() && savedMoney != null) {
            Double savedAmount = savedMoney.getAmount();

            if(prettyCreditsAmount != null && prettyCreditsAmount > 0.0){
                savedAmount -= prettyCreditsAmount;
            }

            String savedText = "(" + discountName.toUpperCase() + ") - " + Libcomun.moneyFormat(savedAmount);
            showSavedMoney(savedText);
        }

        // The final price starts from the discounted amount if present, else the base amount, then
        // subtracts savedMoney when given; e.g. price 100, discount 80, saved 15 gives 65. Pretty
        // credits are not subtracted here.
        if (hasFinalPrice) {
            if (savedMoney != null) {
                if (discount != null) {
                    mFinalPriceAmount = discount.getAmount() - savedMoney.getAmount();
                } else {
                    mFinalPriceAmount = price.getAmount() - savedMoney.getAmount();
                }
            } else {
                if (discount != null) {
                    mFinalPriceAmount = discount.getAmount();
                } else {
                    mFinalPriceAmount = price.getAmount();
                }
            }

            String finalPriceText = Libcomun.moneyFormat(mFinalPriceAmount);
            showFinalPrice(finalPriceText, since);
        } else {
            // Without a final price the discounted row is the one emphasised.
            highlightTextView(discountLabel);
            highlightTextView(discountValue);
        }

    }

    private void showFinalPrice(String price, boolean since) {
        finalPriceLayout.setVisibility(VISIBLE);
        if (since) {
            finalPriceValue.setText(getContext().getString(R.string.since_price_str, price));
        } else {
            finalPriceValue.setText(price);
        }

        highlightTextView(finalPriceLabel);
        highlightTextView(finalPriceValue);
    }

    private void showDiscountPrice(String price, boolean since) {
        discountPriceLayout.setVisibility(VISIBLE);

        if (since) {
            discountValue.setText(getContext().getString(R.string.since_price_str, price));
        } else {
            discountValue.setText(price);
        }
    }

    private void showSavedMoney(String price) {
        savedMoneyLayout.setVisibility(VISIBLE);
        savedMoneyValue.setText(price);
    }

    private void showPrettyCreditsValue(String price) {
        prettyCreditsPriceLayout.setVisibility(VISIBLE);
        prettyCreditsValue.setText(price);
    }

    private void hidePrettyCreditsValue() {
        prettyCreditsPriceLayout.setVisibility(GONE);
    }

    private void hideDiscountPrices() {
        finalPriceLayout.setVisibility(GONE);
        savedMoneyLayout.setVisibility(GONE);
        discountPriceLayout.setVisibility(GONE);
    }

    private void highlightTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.brand));
        textView.setTypeface(null, Typeface.BOLD);
    }

    private void setPriceWithDiscountStyle(TextView textView) {
        // Only the strike-through bit is set here with OR, and setPriceWithoutDiscountStyle clears
        // it with AND-NOT, so the view's other paint flags are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setTextColor(getResources().getColor(R.color.label_blue));
    }

    private void setPriceWithoutDiscountStyle(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        textView.setTextColor(getResources().getColor(R.color.label_blue));
    }

    /**
     * A null or empty list hides the info button; the list is kept for the dialog.
     */
    public void setDiscounts(List<Discount> discounts) {
        this.discountList = discounts;
        if(discounts == null || discounts.size() == 0){
            discountInfoButton.setVisibility(GONE);
        }else{
            discountInfoButton.setVisibility(VISIBLE);
        }
    }

    @OnClick(R.id.discount_info_button)
    public void onClickDiscountInfo(){
        // The list is checked again before the dialog is built, so a click with no discounts does
        // nothing.
        if(discountList != null && discountList.size() > 0) {
            DiscountInfoDialog discountInfoDialog = new DiscountInfoDialog(getContext(), discountList);
            discountInfoDialog.show();
        }
    }
}
