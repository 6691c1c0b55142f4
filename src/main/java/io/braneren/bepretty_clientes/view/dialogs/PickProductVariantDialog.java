/*
 * Shows one radio button per product variant and closes as soon as the user picks one. The picked
 * position is left in the public productVariantIdx for the caller to read after dismissal.
 * onCreate first builds the buttons and checks the first, and only then attaches a group change
 * listener and per-button click listeners. Both listeners store the checked id, which equals the
 * list position because each button's id is set to its index.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.ProductVariant;

import java.util.List;

public class PickProductVariantDialog extends Dialog {
    /**
     * Position in productVariants of the chosen variant. It stays -1 if the dialog closes without
     * either listener firing.
     */
    public int productVariantIdx = -1;

    List<ProductVariant> productVariants = null;
    /**
     * Pixel bounds for the left compound drawable of each button, 62 by 62.
     */
    private int IMGLEFTWIDTH = 62;
    private int IMGLEFTHEIGHT = 62;

    public PickProductVariantDialog(Context context, List<ProductVariant> days) {
        super(context, R.style.big_dialog);
        setContentView(R.layout.pick_product_variant_dialog);

        this.productVariants = days;
    }

    @Override
    protected void onStart() {
        super.onStart();
        final ScrollView scrollView = (ScrollView) findViewById(R.id.pick_product_variants_scroll);
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.product_variants_group);

        scrollView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.product_variants_group);

        // Listeners are attached after createRadioButton, so checking the first button there does
        // not store an index or close the dialog.
        createRadioButton(radioGroup);
        handleCheckStateChange(radioGroup);
        setRadioButtonsListener(radioGroup);
    }

    private void createRadioButton(RadioGroup radioGroup) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // One button per variant. The list must hold at least one entry, since rb[0] is checked
        // after the loop.
        RadioButton[] rb = new RadioButton[productVariants.size()];
        ProductVariant productVariant = null;
        String auxStr = "";

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for(int i=0; i<rb.length; i++) {
            productVariant = productVariants.get(i);

            // A null variant or one with a null or empty name still gets a button, labelled with
            // the no-information string, so button positions stay aligned with list indexes.
            if (productVariant == null || productVariant.getName() == null ||
                    productVariant.getName().isEmpty())
            {
                auxStr = getContext().getString(R.string.no_information_str);
            }
            else
            {
                auxStr =  productVariant.getName();
            }

            View radioButton = inflater.inflate(R.layout.product_variant_radio_btn, null);

            // Only the RadioButton found in the inflated layout is added to the group, not the
            // inflated root.
            rb[i] = (RadioButton) radioButton.findViewById(R.id.product_variant_radio);
            rb[i].setText(auxStr);

            // A drawable is loaded for each button and given explicit bounds, because
            // setCompoundDrawables, unlike its WithIntrinsicBounds form, draws nothing without
            // bounds.
            Drawable d = getContext().getResources().getDrawable(R.drawable.radio_button);
            d.setBounds(0,0, IMGLEFTWIDTH, IMGLEFTHEIGHT);
            rb[i].setCompoundDrawables(d, null, null, null);

            // The id equals the index, so getCheckedRadioButtonId maps straight back to the list:
            // the third button has id 2 and stands for productVariants.get(2).
            rb[i].setId(i);
            radioGroup.addView(rb[i], params);
        }
        rb[0].setChecked(true);
    }

    private void handleCheckStateChange(RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checking a different button fires this, stores its id as the index and closes
                // the dialog.
                productVariantIdx = radioGroup.getCheckedRadioButtonId();
                dismiss();
            }
        });
    }

    /**
     * Tapping the already-checked button does not change the group's check state, so only this
     * click listener reacts to it. When a tap did change the check, the change listener has
     * already dismissed the dialog, isShowing is false, and the guard stops a second dismiss.
     */
    private void setRadioButtonsListener(final RadioGroup radioGroup) {
        int count = radioGroup.getChildCount();
        for(int idx = 0; idx < count; idx++) {
            View v = radioGroup.getChildAt(idx);
            if (v instanceof RadioButton) {
                v.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isShowing()) {
                            return;
                        }
                        productVariantIdx = radioGroup.getCheckedRadioButtonId();
                        dismiss();
                    }
                });
            }
        }
    }
}
