/*
 * Shows a searchable list of cities for one country in a full-width dialog with a transparent
 * window background, and reports the chosen cities. The constructor wires the search box and
 * stores the country name, the prior selection, the single- or multi-choice flag and the listener.
 * onCreate sets up the list views and starts an asynchronous city fetch through the neighborhood
 * repository. When the cities arrive, initCitiesList builds the adapter with a leading
 * whole-country entry. From then on, typing filters the adapter, an observer toggles the "no
 * results" label, and any selection reports the adapter's selected items and closes the dialog.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.City;
import io.braneren.bepretty_clientes.models.CityListItem;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.repositories.NeighborhoodRepository;
import io.braneren.bepretty_clientes.repositories.impl.NeighborhoodRepositoryImpl;
import io.braneren.bepretty_clientes.view.adapters.CitiesAdapter;
import io.braneren.bepretty_clientes.view.adapters.SelectableRecyclerAdapter;
import io.braneren.bepretty_clientes.view.components.BePrettyEditTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CitySelectionDialog extends Dialog {

    /**
     * Orders cities by name ignoring case, so "bogotá", "Armenia" and "cali" sort as Armenia,
     * bogotá, cali; it is applied only to the fetched list and never to the leading country entry.
     */
    private Comparator citiesComparator = new Comparator<City>() {
        public int compare(City one, City other) {
            return one.getName().compareToIgnoreCase(other.getName());
        }
    };

    /**
     * Country name that is formatted into the label of the leading list entry.
     */
    private String countryName;
    public NeighborhoodRepository mNeighborhoodRepository;

    /**
     * Created only when the city fetch succeeds, so it stays null until then and after a failed
     * fetch; the search watcher and the select callback both read it.
     */
    public CitiesAdapter citiesAdapter;

    RecyclerView cityList;

    TextView noResults;

    BePrettyEditTextView searchBox;

    /**
     * Handed unchanged to the adapter as the initial selection.
     */
    private List<GenericListItem> mCurrentSelection;
    private boolean mMultipleChoice;

    public interface OnDoneListener {
        void done(List<GenericListItem> selectedItems);
    }

    private OnDoneListener mOnDoneListener;

    public CitySelectionDialog(@NonNull Context context, String country, List<GenericListItem> currentSelection, boolean multipleChoice, OnDoneListener onDoneListener) {
        super(context, R.style.big_dialog);
        // The context is cast to Activity so it can become the owner activity, so any other kind
        // of context fails here with ClassCastException; initCitiesList later reads a string
        // through that owner.
        setOwnerActivity((Activity) context);
        setContentView(R.layout.filter_selection_dialog);
        this.countryName = country;
        // setContentView must run first, because findViewById searches the views it inflated.
        this.searchBox = (BePrettyEditTextView) this.findViewById(R.id.search_box);
        this.searchBox.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change re-runs the adapter's filter with the whole current text, not
                // just the changed part.
                citiesAdapter.getFilter().filter(s);
            }
        });
        mOnDoneListener = onDoneListener;
        // Clears the default dialog window background so only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mNeighborhoodRepository = new NeighborhoodRepositoryImpl();
        mCurrentSelection = currentSelection;
        mMultipleChoice = multipleChoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(R.id.title);
        View button = findViewById(R.id.doneButton);
        View cancel = findViewById(R.id.cancel_button);
        final View loading = findViewById(R.id.loading);

        title.setText(getContext().getString(R.string.city));

        cityList = (RecyclerView) findViewById(R.id.list);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        cityList.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter changes do not resize the list view itself.
        cityList.setHasFixedSize(true);

        noResults = (TextView) findViewById(R.id.no_results);
        // This is the default empty-list message; onFail replaces it with the fetch error text.
        noResults.setText(R.string.not_available_city);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // There is no done step, because a selection closes the dialog through the adapter's
        // select listener.
        button.setVisibility(View.GONE);

        mNeighborhoodRepository.setView(title);
        // The list, search box and loading indicator only change when this callback arrives; on
        // failure the loading view is hidden and the error is shown in the "no results" label.
        mNeighborhoodRepository.fetchCities(getContext(), new NeighborhoodRepository.CitiesListener() {
            @Override
            public void onCitiesDataFetched(List<City> response) {
                initCitiesList(response);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String error, String errorRes) {
                loading.setVisibility(View.GONE);
                noResults.setText(error);
                noResults.setVisibility(View.VISIBLE);
            }
        });

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        // The current attributes are copied first so the theme's other window settings are kept
        // and only the width becomes MATCH_PARENT.
        mLayoutParams.copyFrom(getWindow().getAttributes());
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(mLayoutParams);
    }

    /**
     * Builds the rows, creates and attaches the adapter, and then reveals the list and search box;
     * it is called only from the successful fetch callback.
     */
    private void initCitiesList(List<City> cities) {

        List<GenericListItem> items = new ArrayList<>();
        // The country entry has id 0 and is added before the sort, so it stays at position 0
        // whatever names are fetched.
        items.add(new CityListItem(new City(0, getOwnerActivity().getString(R.string.city_list_item_name, countryName))));
        // Sorts the fetched list in place.
        Collections.sort(cities, citiesComparator);
        for (City city : cities) {
            items.add(new CityListItem(city));
        }

        this.citiesAdapter = new CitiesAdapter(R.layout.filter_selection_element, items, mCurrentSelection, mMultipleChoice);
        citiesAdapter.setOnSelectListener(new SelectableRecyclerAdapter.OnSelectListener() {
            @Override
            public void onSelect(GenericListItem item) {
                // Each selection reports the adapter's full current selection and closes the
                // dialog, in multiple-choice mode too; with no listener it only closes.
                if (mOnDoneListener != null) {
                    if (citiesAdapter != null) {
                        mOnDoneListener.done(citiesAdapter.getSelectedItems());
                    }
                }
                dismiss();
            }
        });

        // Keeps the "no results" label in step with the adapter's item count after each change,
        // insertion or removal notification.
        citiesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkEmpty();
            }

            void checkEmpty() {
                // A count of zero shows the label and any other count hides it; this runs only on
                // adapter notifications, not when the adapter is attached.
                if (citiesAdapter.getItemCount() == 0) {
                    noResults.setVisibility(View.VISIBLE);
                } else {
                    noResults.setVisibility(View.GONE);
                }
            }
        });
        cityList.setAdapter(citiesAdapter);

        // The list and search box are made visible only after the adapter has been attached.
        cityList.setVisibility(View.VISIBLE);
        searchBox.setVisibility(View.VISIBLE);
    }
}
