/*
 * Builds the home screen: onCreateView inflates the layout, binds its views, wires taps on search,
 * promotions and categories, then starts five asynchronous loads whose callbacks fill the rows.
 * Each callback first checks unbinder, which onDestroyView sets to null, so a reply that arrives
 * after the view is gone changes nothing. The categories list is shared between the category load,
 * which fills it in grid order, and the grid's click handler, which indexes it by position. The
 * host activity must implement OnActionClickListener, since it is cast to one for rewards and
 * search.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.CategoryItem;
import io.braneren.bepretty_clientes.models.DiscountType;
import io.braneren.bepretty_clientes.models.Reward;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.requestBuilders.DiscountTypeRequest;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.CategoryRepository;
import io.braneren.bepretty_clientes.repositories.PromotionsRepository;
import io.braneren.bepretty_clientes.repositories.VenuesRepository;
import io.braneren.bepretty_clientes.repositories.impl.CategoryRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.PromotionsRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.RewardsRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.VenuesRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.listeners.PageRetrievedListener;
import io.braneren.bepretty_clientes.services.mappers.VenueItemMapper;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.PromotionsListActivity;
import io.braneren.bepretty_clientes.view.activity.ReferralDetailActivity;
import io.braneren.bepretty_clientes.view.activity.SearchActivity;
import io.braneren.bepretty_clientes.view.adapters.HomeCategoriesAdapter;
import io.braneren.bepretty_clientes.view.adapters.PromotionsRecyclerAdapter;
import io.braneren.bepretty_clientes.view.adapters.VenuesRecyclerAdapter;
import io.braneren.bepretty_clientes.view.components.RewardsList;
import io.braneren.bepretty_clientes.view.interfaces.Action;
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener;

/**
 * The home tab: categories, promotions, venues, the rewards list and the referral card.
 */
public class HomepageFragment extends Fragment {

    NestedScrollView scrollView;
    RelativeLayout searchLayout;
    GridView categoriesGrid;
    View categoriesProgressBar;
    RecyclerView promotionsView;
    View promotionsPlaceholder;
    View promotionsProgressBar;
    View seeMorePromotionsButton;
    RecyclerView nearVenuesView;
    View nearVenuesPlaceholder;
    View nearVenuesProgressBar;
    RecyclerView recommendedVenuesView;
    View recommendedVenuesPlaceholder;
    View recommendedVenuesprogressBar;
    View recommendedServicesProgressBar;
    View serviceRecommendationPlaceholder;
    RecyclerView recommendedServiceListview;
    View referralButton;
    View referralLabel;
    View referralCard;
    TextView referralCodeTextView;
    View referralHowItWorksButton;
    RewardsList rewardsList;

    /**
     * Non-null exactly while the fragment's view exists. Every asynchronous callback treats null
     * as a signal to drop its result.
     */
    Unbinder unbinder;
    CategoryRepository categoryRepository = new CategoryRepositoryImpl();
    PromotionsRepository promotionsRepository = new PromotionsRepositoryImpl();
    VenuesRepository venuesRepository = new VenuesRepositoryImpl();
    /**
     * Holds the shown categories in the same order as the grid adapter's items, so a grid position
     * picks the matching Category. It is refilled on each category load.
     */
    List<Category> categories = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // Binding comes before every listener and load below, because they all touch the bound
        // views and the loads' callbacks rely on unbinder being set.
        unbinder = ButterKnife.bind(this, view);

        // Casts the host activity, so an activity that does not implement OnActionClickListener
        // makes this throw ClassCastException.
        rewardsList.setOnActionClickListener((OnActionClickListener) getActivity());
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSearchActivity();
            }
        });
        seeMorePromotionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PromotionsListActivity.getCallingIntent(getActivity()));
            }
        });
        categoriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is valid only because categories was filled in the same loop that
                // built the adapter's items.
                Category category = categories.get(position);
                Analytics.getInstance().trackCategorySelected(Libcomun.getStoredCountryCode(getActivity()), category.id, category.name);
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("selected_category", category));
            }
        });

        // The loads run independently and may finish in any order. Each one hides only its own
        // progress bar.
        loadCategories();
        loadPromotions();
        // Both venue rows share loadVenues. The views passed decide which row is filled, and the
        // last flag picks top picks over the plain list.
        loadVenues(nearVenuesView, nearVenuesPlaceholder, nearVenuesProgressBar, false);
        loadVenues(recommendedVenuesView, recommendedVenuesPlaceholder, recommendedVenuesprogressBar, true);
        loadReferral();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks an entry each time the hint becomes true, not only the first time.
        if (isVisibleToUser) {
            Analytics.getInstance().trackDidEnterHomeScreen();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callbacks' guards check for this null. Without it, a late reply would write into
        // views of a destroyed layout.
        unbinder.unbind();
        unbinder = null;
    }

    public void navigateToSearchActivity() {
        ((OnActionClickListener) getActivity()).onAction(Action.GO_TO_SEARCH);
    }

    /**
     * The grid shows the top categories, those the repository groups the others under.
     */
    private void loadCategories() {
        categoryRepository.fetchData(getActivity(), new CategoryRepository.Listener() {
            @Override
            public void onCategoryDataFetched(SortedMap<String, List<Category>> categoryMap) {
                if (unbinder == null) {
                    return;
                }
                // Keeps a stored category only if it is top-level (no rootCategory) and its name
                // is a key of the fetched map. With stored A (top-level, in the map), B
                // (top-level, not in the map) and C (child of A), only A is shown. Grid order
                // follows the HashMap's iteration, not the sorted map.
                HashMap<Integer, Category> all = new StorageAPI(getActivity()).getCategoriesHashMap();
                List<CategoryItem> items = new ArrayList<>();
                // Cleared first, so a second fetch replaces the list instead of appending to it.
                categories.clear();
                for (Category category : all.values()) {
                    if (category.rootCategory == null && categoryMap.containsKey(category.name)) {
                        categories.add(category);
                        items.add(new CategoryItem(category.name, category.icon, category.id));
                    }
                }
                categoriesGrid.setAdapter(new HomeCategoriesAdapter(getActivity(), items));
                categoriesProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadPromotions() {
        promotionsRepository.discountTypes(getActivity(), new DiscountTypeRequest.DiscountTypeRequestBuilder().createDiscountTypeRequest(10, 0),
                new PromotionsRepository.DiscountTypesPageRetrievedListener() {
                    @Override
                    public void onSuccess(@NonNull Page<DiscountType> discountTypesPage) {
                        if (unbinder == null) {
                            return;
                        }
                        promotionsProgressBar.setVisibility(View.GONE);
                        List<DiscountType> discountTypes = discountTypesPage.getElements();
                        // An empty page shows the placeholder but still sets an empty adapter; a
                        // non-empty page hides the placeholder.
                        promotionsPlaceholder.setVisibility(discountTypes.isEmpty() ? View.VISIBLE : View.GONE);
                        promotionsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        promotionsView.setAdapter(new PromotionsRecyclerAdapter(getActivity(), discountTypes, R.layout.promotion_card, false));
                    }

                    @Override
                    public void onFail(@NonNull RestError error) {
                        if (unbinder == null) {
                            return;
                        }
                        promotionsProgressBar.setVisibility(View.GONE);
                        // On failure the placeholder shows and the list keeps whatever adapter it
                        // had, which is none on a first load.
                        promotionsPlaceholder.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Serves both venue rows. The row's views are final so the shared callback can capture them,
     * and topPicks chooses which repository call feeds it.
     */
    private void loadVenues(final RecyclerView list, final View placeholder, final View progressBar, boolean topPicks) {
        VenuesRepository.VenuesListCallback callback = new VenuesRepository.VenuesListCallback() {
            @Override
            public void onDataFetched(List<Venue> venues) {
                if (unbinder == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // An empty list shows the placeholder over an empty adapter.
                placeholder.setVisibility(venues.isEmpty() ? View.VISIBLE : View.GONE);
                list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                // Venues are mapped to display items before reaching the adapter, which renders
                // each one with venue_item_small.
                list.setAdapter(new VenuesRecyclerAdapter(getActivity(), new VenueItemMapper().venueToVenueItem(venues), R.layout.venue_item_small));
            }

            @Override
            public void onError(String error, Integer code) {
                if (unbinder == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            }
        };
        if (topPicks) {
            venuesRepository.fetchVenueTopPicks(getActivity(), callback);
        } else {
            venuesRepository.fetchVenuesList(getActivity(), callback);
        }
    }

    /**
     * The card shows the user's referral code once the referral rewards are known.
     */
    private void loadReferral() {
        final User user = new StorageAPI(getActivity()).getUser();
        // The card and label start hidden and become visible only after a non-empty rewards page.
        // A missing user, a missing code, an empty page or a destroyed view all leave them hidden.
        referralCard.setVisibility(View.GONE);
        referralLabel.setVisibility(View.GONE);
        // Without a stored user or referral code, no rewards request is made at all.
        if (user == null || user.referral_code == null) {
            return;
        }
        new RewardsRepositoryImpl().getReferralRewards(getActivity(), new PageRequest(10, 0), new PageRetrievedListener<Reward>() {
            @Override
            public void onPageRetrieved(Page<Reward> page) {
                final List<Reward> rewards = page.getElements();
                if (unbinder == null || rewards.isEmpty()) {
                    return;
                }
                // The code shown comes from the user read before the request, not from the reply.
                referralCodeTextView.setText(user.referral_code);
                referralCard.setVisibility(View.VISIBLE);
                referralLabel.setVisibility(View.VISIBLE);
                // One listener serves both buttons and passes the fetched rewards to the detail
                // screen.
                View.OnClickListener openReferral = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ReferralDetailActivity.getCallingIntent(getActivity(), rewards));
                    }
                };
                referralButton.setOnClickListener(openReferral);
                referralHowItWorksButton.setOnClickListener(openReferral);
            }
        });
    }
}
