/*
 * Runs the onboarding step where the user picks a country. onCreateView inflates the layout, binds
 * the flag, name and placeholder views and the select-country click through ButterKnife, and
 * starts with only the placeholder visible. A click opens a CountrySelectionDialog. Its listener
 * shows the chosen country's flag and name from the country configuration, hands the country to
 * the host OnboardingActivity, hides the placeholder and records the choice with Analytics.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.view.activity.OnboardingActivity;
import io.braneren.bepretty_clientes.view.dialogs.CountrySelectionDialog;

public class OnboardingSelectLocationFragment extends Fragment {

    View mView;

    String mSelectedCountry;


    ImageView countryFlag;
    TextView countryName;
    TextView placeholder;

    public CountrySelectionDialog countrySelectionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The dialog receives the previous selection, which is null the first time the view is
        // created. The selection is then cleared, so a recreated view starts with the placeholder
        // while the dialog still gets the earlier pick.
        countrySelectionDialog = new CountrySelectionDialog(getContext(), mSelectedCountry);
        mSelectedCountry = null;

        mView = inflater.inflate(R.layout.onboarding_location_selection, container, false);


        // Must run before the visibility calls below, because ButterKnife.bind is what fills
        // countryFlag, countryName and placeholder.
        ButterKnife.bind(this, mView);
        countryFlag.setVisibility(View.GONE);
        countryName.setVisibility(View.GONE);
        placeholder.setVisibility(View.VISIBLE);



        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    public void onClickSelectCountry() {
        // The listener is set again on every click, replacing the one from the previous click.
        countrySelectionDialog.setOnCountrySelectedListener(new CountrySelectionDialog.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String country) {
                mSelectedCountry = country;

                CountryConfiguration config = CountryConfigurationFactory.get(mSelectedCountry);
                countryFlag.setImageDrawable(ContextCompat.getDrawable(getContext(), config.getCountryFlagResource()));
                countryName.setText(config.getCountryNameResource());
                countryFlag.setVisibility(View.VISIBLE);
                countryName.setVisibility(View.VISIBLE);
                // The host must be an OnboardingActivity; any other activity makes this cast throw
                // ClassCastException.
                if (mSelectedCountry != null) {
                    ((OnboardingActivity) getActivity()).selectCountry(mSelectedCountry);
                }
                placeholder.setVisibility(View.GONE);

                Analytics.getInstance().trackSelectCountry(country);
            }
        });
        countrySelectionDialog.show();
    }
}
