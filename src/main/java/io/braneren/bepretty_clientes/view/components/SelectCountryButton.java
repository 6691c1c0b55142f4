/*
 * A tappable country picker. Tapping the main layout opens a CountrySelectionDialog seeded with
 * the current code; this view, as the dialog's listener, applies the chosen code and records an
 * analytics event. setCountrySelected updates the name and flag from the country configuration,
 * stores the code, hands it to CountryUtils and switches the Utils environment. The stored code
 * starts at the default, while the displayed name and flag stay as the layout defines them until
 * setCountrySelected runs.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.dialogs.CountrySelectionDialog;
import io.braneren.bepretty_clientes.view.util.CountryUtils;

public class SelectCountryButton extends LinearLayout implements CountrySelectionDialog.OnCountrySelectedListener{

    View mView;

    @BindView(R.id.country_name) TextView countryName;
    @BindView(R.id.country_flag) ImageView countryFlag;

    /**
     * Country code returned by getCountrySelected and passed to the dialog as its initial choice.
     */
    private String mCountrySelected;

    private static final String DEFAULT_COUNTRY = "CL";

    public SelectCountryButton(Context context) {
        super(context);

        init(context);
    }

    public SelectCountryButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SelectCountryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        mView = inflate(context, R.layout.select_country_button, this);
        ButterKnife.bind(this, mView);

        // Only the field is set here. The label and flag views are not updated, and neither
        // CountryUtils nor the environment is touched.
        mCountrySelected = DEFAULT_COUNTRY;
    }

    public String getCountrySelected() {
        return mCountrySelected;
    }

    public void setCountrySelected(final String countryCode) {
        Context context = getContext();

        // The configuration supplies the string and drawable resource ids used for the name and
        // flag.
        CountryConfiguration countryConfiguration = CountryConfigurationFactory.get(countryCode);

        countryName.setText(context.getString(countryConfiguration.getCountryNameResource()));
        countryFlag.setBackground(ContextCompat.getDrawable(context, countryConfiguration.getCountryFlagResource()));
        // The field is updated after the views, then the code goes to CountryUtils and the
        // environment, so all of them change together on each call.
        mCountrySelected = countryCode;

        CountryUtils.getInstance().setSelectedCountryCode(getContext(), countryCode);
        Utils.setEnvironment(countryCode);
    }

    @OnClick(R.id.main_layout)
    public void openCountrySelectionDialog(){
        CountrySelectionDialog mDialog = new CountrySelectionDialog(getContext(), mCountrySelected);
        // Registering this view routes the dialog's choice back through onCountrySelected.
        mDialog.setOnCountrySelectedListener(this);
        mDialog.show();
    }

    @Override
    public void onCountrySelected(String countryCode) {
        // Tracking runs after the state change. Calling setCountrySelected directly from elsewhere
        // records no analytics event.
        setCountrySelected(countryCode);
        Analytics.getInstance().trackSelectCountry(countryCode);
    }
}
