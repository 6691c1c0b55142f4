/*
 * Shows a dialog listing neighborhoods grouped under their city, loaded asynchronously from a
 * NeighborhoodRepository, and hands the picked items to an OnDoneListener when the done button is
 * pressed. The constructor stores the earlier selection and the choice mode. onCreate wires the
 * buttons, sets a country-specific title and starts the fetch. The fetch callback then either
 * builds the list through initNeighborhoodList or shows the error text. The adapter exists only
 * after a successful fetch, so done pressed before that, or after a failure, just closes the
 * dialog without calling the listener.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.City;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.models.Neighborhood;
import io.braneren.bepretty_clientes.models.NeighborhoodListItem;
import io.braneren.bepretty_clientes.repositories.NeighborhoodRepository;
import io.braneren.bepretty_clientes.repositories.impl.NeighborhoodRepositoryImpl;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.adapters.SelectableRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class NeighborhoodFilterSelectionDialog extends Dialog {
    private SelectableRecyclerAdapter mSelectableRecyclerAdapter;
    private OnDoneListener mOnDoneListener;
    private Context context;
    private NeighborhoodRepository mNeighborhoodRepository;
    private List<GenericListItem> mCurrentSelection;
    private boolean mMultipleChoice;

    /**
     * Orders neighborhoods by name, ignoring case. Names such as "centro" and "Centro" compare
     * equal, and Collections.sort, being stable, keeps them in their incoming order.
     */
    private Comparator neighborhoodComparator = new Comparator<Neighborhood>() {
        @Override
        public int compare(Neighborhood neighborhood, Neighborhood t1) {
            return neighborhood.getName().compareToIgnoreCase(t1.getName());
        }
    };

    /**
     * The content view is set here rather than in onCreate, so the views looked up in onCreate
     * already exist. currentSelection and multipleChoice are only kept until initNeighborhoodList
     * passes them to the adapter.
     */
    public NeighborhoodFilterSelectionDialog(Context context, List<GenericListItem> currentSelection, boolean multipleChoice, OnDoneListener onDoneListener) {
        super(context, R.style.big_dialog);
        setContentView(R.layout.filter_selection_dialog);
        this.context = context;
        this.mOnDoneListener = onDoneListener;
        // A transparent window background leaves only the layout's own background visible instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mNeighborhoodRepository = new NeighborhoodRepositoryImpl();
        mCurrentSelection = currentSelection;
        mMultipleChoice = multipleChoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView title = (TextView) findViewById(R.id.title);
        View doneButton = findViewById(R.id.doneButton);
        View cancelButton = findViewById(R.id.cancel_button);
        final View loadingNeighborhoods = findViewById(R.id.loading);
        String countryCode = Libcomun.getStoredCountryCode(context);
        CountryConfiguration configuration = CountryConfigurationFactory.get(countryCode);
        // The title label comes from the configuration for the stored country code, so the word
        // used for neighborhood can differ per country.
        title.setText(context.getString(configuration.getNeighborhoodNameResource()));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSelectableRecyclerAdapter is still null until onNeighborhoodDataFetched has
                // run, so this check is what makes an early done tap skip the listener.
                if (mOnDoneListener != null && mSelectableRecyclerAdapter != null) {
                    mOnDoneListener.done(mSelectableRecyclerAdapter.getSelectedItems());
                }
                dismiss();
            }
        });

        mNeighborhoodRepository.setView(title);
        mNeighborhoodRepository.fetchNeighborhoods(getContext(), new NeighborhoodRepository.NeighborhoodListener() {
            @Override
            public void onNeighborhoodDataFetched(SortedMap<String, List<Neighborhood>> flipedHoodsByCity) {
                initNeighborhoodList(flipedHoodsByCity);
                loadingNeighborhoods.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String error, String errorCode) {
                loadingNeighborhoods.setVisibility(View.GONE);
                // On failure the repository's error message replaces the list;
                // initNeighborhoodList never runs, so no adapter is created.
                TextView noResults = (TextView) findViewById(R.id.no_results);
                noResults.setText(error);
                noResults.setVisibility(View.VISIBLE);
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps height, gravity and the rest as they are and
        // changes only the width to the full screen.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void initNeighborhoodList(SortedMap<String, List<Neighborhood>> flipedHoodsByCity) {
        String countryCode = Libcomun.getStoredCountryCode(getContext());
        // The selected city is read from preferences stored under the country code. A null city or
        // an id of 0 means no city filter, and every city in the map is listed.
        City city = Utils.loadObjectFromPreference(getContext(), countryCode, "SELECTED_CITY", City.class);

        RecyclerView neighborhoodList = (RecyclerView) findViewById(R.id.list);
	    neighborhoodList.setLayoutManager(new LinearLayoutManager(getContext()));
	    // setHasFixedSize tells the RecyclerView that adapter content changes do not alter its own
	    // size, so it can skip re-measuring.
	    neighborhoodList.setHasFixedSize(true);
	    List<GenericListItem> genericListItems = new ArrayList<GenericListItem>();
	    for (Map.Entry<String, List<Neighborhood>> entry : flipedHoodsByCity.entrySet()) {
		    // Example: with a stored city named "Lima" and a nonzero id, an entry keyed "Callao"
		    // is skipped while "LIMA" is kept, because the compare ignores case.
		    if ((city != null && city.getId() != 0) && (!city.getName().equalsIgnoreCase(entry.getKey()))) {
                //filter by city
			    continue;
		    }
		    // Each city gets a header row, a Neighborhood built with the city name as its middle
		    // constructor argument and null for the others, placed before that city's
		    // neighborhoods.
		    Neighborhood cityHood = new Neighborhood(null, entry.getKey(), null);
		    genericListItems.add(new NeighborhoodListItem(cityHood));
		    // This sorts the repository's list in place, so the map passed in is reordered as
		    // well.
		    Collections.sort(entry.getValue(), neighborhoodComparator);
		    for (Neighborhood neighborhood : entry.getValue()) {
			    genericListItems.add(new NeighborhoodListItem(neighborhood));
		    }
	    }

	    // The flat list alternates a city header with that city's sorted neighborhoods. The
	    // adapter receives the earlier selection to preselect rows and the single or multiple
	    // choice mode.
	    mSelectableRecyclerAdapter = new SelectableRecyclerAdapter(R.layout.filter_selection_element, genericListItems, mCurrentSelection, mMultipleChoice);
	    neighborhoodList.setAdapter(mSelectableRecyclerAdapter);
	    neighborhoodList.setVisibility(View.VISIBLE);
    }

    public interface OnDoneListener {
        /**
         * Receives the adapter's selected items at the moment done was pressed.
         */
        void done(List<GenericListItem> remove);
    }
}
