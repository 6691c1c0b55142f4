/*
 * Shows every configured country as a single-select list in a full-width dialog and reports the
 * chosen country code. The constructor inflates the layout, binds the RecyclerView through
 * ButterKnife and reads the stored country code as the preselected entry. onCreate widens the
 * window, wraps each CountryConfiguration in a CountryElement and hands both the full list and the
 * preselection to a SelectableRecyclerAdapter. Selecting a row passes its country code to the
 * listener, if one is set, and dismisses the dialog.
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
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.adapters.SelectableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectionDialog extends Dialog {
    @BindView(R.id.countryList)
    RecyclerView countryList;

    /**
     * Code of the country shown as selected; it is taken from the stored country code when the
     * dialog is built.
     */
    private String mCountrySelected;
    private SelectableRecyclerAdapter mSelectableRecyclerAdapter;
    public OnCountrySelectedListener mOnCountrySelectedListener;

    public interface OnCountrySelectedListener {
        void onCountrySelected(String countryCode);
    }

    public CountrySelectionDialog(@NonNull Context context, String countrySelected) {
        super(context, R.style.big_dialog);
        setContentView(R.layout.country_selection_dialog);
        // Binding must follow setContentView so that the countryList view exists in the window.
        ButterKnife.bind(this);
        this.mCountrySelected = Libcomun.getStoredCountryCode(getContext());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener onCountrySelectedListener) {
        this.mOnCountrySelectedListener = onCountrySelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        // The existing attributes are copied so that only the width changes to MATCH_PARENT.
        mLayoutParams.copyFrom(getWindow().getAttributes());
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(mLayoutParams);

        List<GenericListItem> allCountries = new ArrayList<>();
        // The list order follows the iteration order of the map that getCountries returns.
        for (CountryConfiguration cc : CountryConfigurationFactory.getCountries().values()) {
            allCountries.add(new CountryElement(cc));
        }

        List<GenericListItem> selectedCountry = new ArrayList<>();
        // The preselection is a separate one-element list; because CountryElement equality
        // compares country codes, this element counts as equal to the full list's element for the
        // same country.
        if (mCountrySelected != null) {
            selectedCountry.add(new CountryElement(CountryConfigurationFactory.get(mCountrySelected)));
        }

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        countryList.setLayoutManager(mLayoutManager);
        countryList.setHasFixedSize(true);

        mSelectableRecyclerAdapter = new SelectableRecyclerAdapter(R.layout.filter_selection_element, allCountries, selectedCountry, false);
        mSelectableRecyclerAdapter.setOnSelectListener(new SelectableRecyclerAdapter.OnSelectListener() {
            @Override
            public void onSelect(GenericListItem element) {
                if (mOnCountrySelectedListener != null) {
                    // The cast holds because every item given to this adapter is a CountryElement.
                    String countryCode = ((CountryElement) element).cc.getCountryCode();
                    mOnCountrySelectedListener.onCountrySelected(countryCode);
                }
                dismiss();
            }
        });
        countryList.setAdapter(mSelectableRecyclerAdapter);

        countryList.setVisibility(View.VISIBLE);
    }

    /**
     * Adapts a CountryConfiguration to GenericListItem. The label and flag come from the
     * configuration's resources, the setters do nothing and the type is always 0.
     */
    private class CountryElement implements GenericListItem {

        public CountryConfiguration cc;

        public CountryElement(CountryConfiguration cc) {
            this.cc = cc;
        }

        @Override
        public void setLabel(String label) {

        }

        @Override
        public String getLabel() {
            // Resolved through the dialog's context on each call rather than stored.
            return getContext().getString(cc.getCountryNameResource());
        }

        @Override
        public void setIconResource(int iconResource) {

        }

        @Override
        public int getIconResource() {
            return cc.getCountryFlagResource();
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
            // Two elements are equal only when their country codes are equal; any object that is
            // not a CountryElement is unequal.
            if (o instanceof CountryElement) {
                CountryElement other = (CountryElement) o;
                return cc.getCountryCode().equals(other.cc.getCountryCode());
            }
            return false;
        }
    }
}
