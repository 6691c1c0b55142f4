/*
 * A tappable search bar for picking neighborhoods. setmNeighborhoodRepository registers this view
 * with the repository and starts a fetch. onNeighborhoodDataFetched then merges the grouped result
 * into one list sorted by name and hands it to the received listener. A tap opens
 * NeighborhoodFilterSelectionDialog with the last selection. Its done callback shows the hint, a
 * single name or the several-selected text, then reports the chosen neighborhoods. destroy needs a
 * repository to have been set.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.models.Neighborhood;
import io.braneren.bepretty_clientes.models.NeighborhoodListItem;
import io.braneren.bepretty_clientes.repositories.NeighborhoodRepository;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.dialogs.NeighborhoodFilterSelectionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class NeighborhoodSearchPlaceholderView extends LinearLayout implements
        NeighborhoodRepository.NeighborhoodListener {

    @BindView(R.id.neighborhood_search) RelativeLayout mSearchLayout;
    @BindView(R.id.search_neighborhood_placeholder) TextView mSearchPlaceholder;
    @BindView(R.id.search_icon) ImageView mSearchIcon;
    private static final String TAG = "NeighborhoodView";
    Unbinder unbinder;
    /**
     * Set only through setmNeighborhoodRepository. destroy dereferences it, so a repository must
     * be set before destroy is called.
     */
    public NeighborhoodRepository mNeighborhoodRepository;
    /**
     * onNeighborhoodDataFetched appends to this list without clearing it. Every result received so
     * far is re-sorted and passed on together.
     */
    private List<Neighborhood> neighborhoodList;
    OnNeighborhoodsReceivedListener mOnNeighborhoodsReceivedListener;
    OnNeighborhoodSelectedListener mOnNeighborhoodSelectedListener;
    /**
     * The items confirmed in the last dialog; they are passed into the next dialog when the bar is
     * tapped again.
     */
    List<GenericListItem> mSelectedItems;
    View mView;

    public NeighborhoodSearchPlaceholderView(Context context) {
        super(context);
        // Both lists are created before init in every constructor, so neither is null even if no
        // fetch or selection happens.
        this.mSelectedItems = new ArrayList<>();
        this.neighborhoodList = new ArrayList<>();
        init(context);
    }

    public NeighborhoodSearchPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mSelectedItems = new ArrayList<>();
        this.neighborhoodList = new ArrayList<>();
        init(context);
    }

    public NeighborhoodSearchPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mSelectedItems = new ArrayList<>();
        this.neighborhoodList = new ArrayList<>();
        init(context);
    }

    public void setmNeighborhoodRepository(NeighborhoodRepository mNeighborhoodRepository) {
        this.mNeighborhoodRepository = mNeighborhoodRepository;
        // The listener is added before fetchNeighborhoods is called, so this view is already
        // registered when data comes back.
        this.mNeighborhoodRepository.setView(mView);
        this.mNeighborhoodRepository.addListener(this);
        this.mNeighborhoodRepository.fetchNeighborhoods(getContext(), null);
        // Shows the country hint straight away, before any neighborhoods arrive.
        clearNeighborhoodPlaceholder();
    }

    private void init(Context context) {
        // With a non-null root, inflate attaches the layout and returns the root, so mView is this
        // view. Binding against it fills the three fields and wires the click on
        // neighborhood_search.
        mView = inflate(getContext(), R.layout.neighborhood_search_placeholder_layout, this);
        unbinder = ButterKnife.bind(this, mView);
    }

    public void destroy(){
        // unbind nulls the bound views and removes the click listener. A second destroy throws
        // from the binding.
        unbinder.unbind();
        mNeighborhoodRepository.removeListener(this);
    }

    @OnClick(R.id.neighborhood_search)
    public void openNeighborhoodDialog(){
        new NeighborhoodFilterSelectionDialog(getContext(), mSelectedItems, true, new
                NeighborhoodFilterSelectionDialog.OnDoneListener() {
                    @Override
                    public void done(List<GenericListItem> selectedItems) {
                        mSelectedItems = selectedItems;
                        List<Neighborhood> selectedNeighborhoods = new ArrayList<>();
                        for (GenericListItem listItem: selectedItems) {
                            // Every returned item is cast to NeighborhoodListItem, so any other
                            // GenericListItem type would throw ClassCastException here.
                            selectedNeighborhoods.add(((NeighborhoodListItem) listItem).mNeighborhood);
                        }
                        // One pick shows its name and city. None restores the hint. Two or more
                        // show the several-selected text; for example, three picks take the else
                        // branch.
                        if (selectedNeighborhoods.size() == 1) {
                            final Neighborhood neighborhood = selectedNeighborhoods.get(0);
                            selectedNeighborhoodPlaceholder(neighborhood);
                        } else if (selectedNeighborhoods.size() == 0) {
                            // Clean
                            clearNeighborhoodPlaceholder();
                        } else {
                            severalNeighborhoodPlaceholder();
                        }

                        // Called after every confirmation, including one with an empty list.
                        if (mOnNeighborhoodSelectedListener != null) {
                            mOnNeighborhoodSelectedListener.onNeighborhoodSelected(selectedNeighborhoods);
                        }
                    }
                }).show();
    }

    public void selectedNeighborhoodPlaceholder(Neighborhood neighborhood) {
        // For name "Centro" in city "Lima", the text is "Centro, Lima". Characters 0 to 6 are
        // label_blue, and 6 to 12 (the comma, space and city) are grey_label.
        String neighborhoodPlaceholderText = neighborhood.getName() + ", " + neighborhood.getCity().getName();
        SpannableString searchPlaceholderString = new SpannableString(neighborhoodPlaceholderText);
        searchPlaceholderString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.label_blue)), 0, neighborhood.getName().length(), 0);
        searchPlaceholderString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.grey_label)), neighborhood.getName().length(), neighborhoodPlaceholderText.length(), 0);
        mSearchPlaceholder.setText(searchPlaceholderString);
        // Unlike the hint and several-selected states, a single choice hides the search icon.
        mSearchIcon.setVisibility(View.GONE);
    }

    public void clearNeighborhoodPlaceholder() {
        // Skips the update when the TextView is not bound, as after destroy.
        if (mSearchPlaceholder != null) {
            String countryCode = Libcomun.getStoredCountryCode(getContext());
            // The hint resource depends on the stored country code, through the configuration
            // CountryConfigurationFactory returns for it.
            CountryConfiguration countryConfiguration = CountryConfigurationFactory.get(countryCode);
            String neighborhoodSearchHint = getContext().getString(countryConfiguration.getSearchNeighborhoodResource());

            SpannableString searchPlaceholderString = new SpannableString(neighborhoodSearchHint);
            // The whole hint is grey, whereas the several-selected text is entirely label_blue.
            searchPlaceholderString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.grey_label)), 0, neighborhoodSearchHint.length(), 0);
            mSearchPlaceholder.setText(searchPlaceholderString);
            mSearchIcon.setVisibility(View.VISIBLE);
        }
    }

    public void severalNeighborhoodPlaceholder() {
        if (mSearchPlaceholder != null) {
            String countryCode = Libcomun.getStoredCountryCode(getContext());
            CountryConfiguration countryConfiguration = CountryConfigurationFactory.get(countryCode);
            String neighborhoodSearchHint = getContext().getString(countryConfiguration.getSeveralNeighborhoodSelectedResource());

            SpannableString searchPlaceholderString = new SpannableString(neighborhoodSearchHint);
            searchPlaceholderString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.label_blue)), 0, neighborhoodSearchHint.length(), 0);
            mSearchPlaceholder.setText(searchPlaceholderString);
            mSearchIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setOnNeighborhoodsReceivedListener(OnNeighborhoodsReceivedListener listener) {
        this.mOnNeighborhoodsReceivedListener = listener;
    }

    public void setOnNeighborhoodSelectedListener(OnNeighborhoodSelectedListener listener) {
        this.mOnNeighborhoodSelectedListener = listener;
    }

    @Override
    public void onNeighborhoodDataFetched(SortedMap<String, List<Neighborhood>> receivedNeighborhoods) {
        // Compares names ignoring case, so "alto" sorts before "Bajo".
        Comparator<Neighborhood> comparator = new Comparator<Neighborhood>() {
            public int compare(Neighborhood n1, Neighborhood n2) {
                return n1.getName().compareToIgnoreCase(n2.getName());
            }
        };

        // The map's keys are ignored. Only the lists under them are merged, and their grouping is
        // lost in the sort that follows.
        for (Map.Entry<String, List<Neighborhood>> entry : receivedNeighborhoods.entrySet()) {
            for (Neighborhood neighborhood : entry.getValue()) {
                neighborhoodList.add(neighborhood);
            }
        }

        Collections.sort(neighborhoodList, comparator);
        if (mOnNeighborhoodsReceivedListener != null) {
            mOnNeighborhoodsReceivedListener.onNeighborhoodsReceived(neighborhoodList);
        }

    }

    /**
     * Only the listener passed to a fetch hears of its failure; this view registers as a shared
     * one.
     */
    @Override
    public void onFail(String error, String errorCode) {
    }

    /**
     * Receives the whole merged, name-sorted list after each fetch result.
     */
    public interface OnNeighborhoodsReceivedListener {
        void onNeighborhoodsReceived(List<Neighborhood> neighborhoods);
    }

    /**
     * Receives the neighborhoods confirmed in the dialog, in the order the dialog returned them;
     * the list may be empty.
     */
    public interface OnNeighborhoodSelectedListener {
        void onNeighborhoodSelected(List<Neighborhood> neighborhood);
    }
}
