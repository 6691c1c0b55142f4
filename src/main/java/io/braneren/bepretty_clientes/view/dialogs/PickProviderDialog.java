/*
 * Shows one radio button per beauty provider plus a final "don't care" button. It closes as soon
 * as the user taps one, leaving the chosen position in the public beautyProviderIdx. onCreate
 * builds the buttons with the last one checked, then attaches a group change listener and
 * per-button click listeners that both store the checked id. onStart scrolls the list to the
 * checked button once layout has run. Ids equal child positions, and the caller tells the extra
 * button apart by its index equalling the provider count.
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
import io.braneren.bepretty_clientes.models.BeautyProvider;

import java.util.List;

public class PickProviderDialog extends Dialog {
    /**
     * Example: with 3 providers, 0 to 2 select a provider and 3 means "don't care". It stays -1 if
     * the dialog closes without a listener firing.
     */
    public int beautyProviderIdx = -1;

    List<BeautyProvider> beautyServiceProviders = null;
    /**
     * Pixel bounds for the left compound drawable, 62 wide by 90 high.
     */
    private int IMGLEFTWIDTH = 62;
    private int IMGLEFTHEIGHT = 90;

    public PickProviderDialog(Context context, List<BeautyProvider> days) {
        super(context, R.style.big_dialog);
        setContentView(R.layout.pick_provider_dialog);

        this.beautyServiceProviders = days;
    }

    @Override
    protected void onStart() {
        super.onStart();
        final ScrollView scrollView = (ScrollView) findViewById(R.id.pick_provider_scroll);
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.providers_group);

        // Posted so it runs after layout, when getTop returns real positions. getChildAt with the
        // checked id works because ids match child order, and on first show this scrolls to the
        // preselected last button.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(radioGroup.getCheckedRadioButtonId());
                scrollView.smoothScrollTo(0, radioButton.getTop());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.providers_group);

        createRadioButton(radioGroup);
        // Listeners are attached after createRadioButton, so the preselection made there neither
        // stores an index nor dismisses.
        handleCheckStateChange(radioGroup);
        setRadioButtonsListener(radioGroup);
    }

    private void createRadioButton(RadioGroup radioGroup) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // One slot more than the provider list, for the "don't care" choice. An empty list still
        // yields that single button.
        RadioButton[] rb = new RadioButton[beautyServiceProviders.size() + 1];
        BeautyProvider beautyServiceProvider = null;
        String auxStr = "";

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for(int i=0; i<rb.length; i++) {
            // The last slot has no provider behind it and is labelled with the dontCare string.
            if (i == rb.length - 1) {
                auxStr = getContext().getResources().getString(R.string.dontCare);
            } else {
                beautyServiceProvider = beautyServiceProviders.get(i);

                // A null provider or a null or empty alias still gets a button, labelled with the
                // no-information string, so positions keep matching list indexes.
                if (beautyServiceProvider == null || beautyServiceProvider.alias == null ||
                        beautyServiceProvider.alias.isEmpty()) {
                    auxStr = getContext().getString(R.string.no_information_str);
                } else {
                    auxStr = beautyServiceProvider.alias;
                }
            }

            View radioButton = inflater.inflate(R.layout.provider_radio_btn, null);

            rb[i] = (RadioButton) radioButton.findViewById(R.id.provider_radio);
            rb[i].setText(auxStr);

            // Each button gets its own drawable with explicit bounds, which setCompoundDrawables
            // needs in order to draw it.
            Drawable d = getContext().getResources().getDrawable(R.drawable.provider_image_selector);
            d.setBounds(0,0, IMGLEFTWIDTH, IMGLEFTHEIGHT );
            rb[i].setCompoundDrawables(d, null, null, null);

            rb[i].setId(i);
            // "Don't care" starts checked, so it is the default.
            if (i == rb.length - 1) rb[i].setChecked(true);

            radioGroup.addView(rb[i], params);
        }
    }

    private void handleCheckStateChange(RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checking a different button stores its id, which is also its position, and
                // closes the dialog.
                beautyProviderIdx = radioGroup.getCheckedRadioButtonId();
                dismiss();
            }
        });
    }

    /**
     * Tapping the button that is already checked changes nothing in the group, so only this click
     * listener handles it. The isShowing guard returns when the change listener already dismissed
     * during the same tap.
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
                        beautyProviderIdx = radioGroup.getCheckedRadioButtonId();
                        dismiss();
                    }
                });
            }
        }
    }
}
