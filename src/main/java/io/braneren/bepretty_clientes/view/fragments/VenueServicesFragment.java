/*
 * Shows one venue's services in a RecyclerView, grouped under collapsible category headers, with a
 * search box that filters the rows after a short debounce. newInstance packs the venue data into
 * the arguments and onCreate reads them back. onCreateView then runs getCategoriesServicesList,
 * which fills categoriesSortedList, and addItems, which turns each group into header names and row
 * lists for the adapter. The two lists share indices, so the grouping must run before addItems.
 * onPrepareOptionsMenu wires the search view, the share item and the header animator, and the
 * search and scroll-enable callbacks share one debounce handler and worker.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.underscore.$;
import com.github.underscore.Function1;
import com.github.underscore.Predicate;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.ServiceItem;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.DebounceCallback;
import io.braneren.bepretty_clientes.util.DebounceRunnable;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;
import io.braneren.bepretty_clientes.view.adapters.VenueServicesRecyclerAdapter;
import io.braneren.bepretty_clientes.view.graphics.BePrettyMaterialViewPagerAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenueServicesFragment extends Fragment {

    public RecyclerView expandableListView;
    private ArrayList<String> categoriesHeader;
    private HashMap<String, List<ServiceItem>> servicesMap;



    /**
     * Venue, options, services and selected category are read from the arguments Bundle in
     * onCreate, so they stay null until then.
     */
    private Venue venue;
    private VenueOptions venueOptions;
    public List<Service> services;
    View mFillerView;
    View mSmallFillerView;
    View mItemEmpty;
    /**
     * Index-aligned with the list returned by getCategoriesServicesList: entry i names group i,
     * and addItems relies on that.
     */
    public List<Category> categoriesSortedList;
    Category selectedCategory;
    private StorageAPI storageAPI;

    NestedScrollView nestedScrollView;
    /**
     * Main-looper handler shared by the query listener and the scroll-enable callback, so a new
     * request always cancels the pending one.
     */
    Handler searchDebounceHandler = new Handler(Looper.getMainLooper());
    DebounceRunnable debounceWorker;
    private VenueServicesRecyclerAdapter serviceRecyclerAdapter;
    private Context context;
    private VenueDetailActivity activity;
    MenuItem.OnMenuItemClickListener shareListener;
    /**
     * False when the venue has no service groups; onFilterComplete then keeps the empty view shown
     * for any query.
     */
    boolean hasServices;

    public static VenueServicesFragment newInstance(int position,
                                                    String parentView,
                                                    Venue venue,
                                                    VenueOptions venueOptions,
                                                    ArrayList<Service> services,
                                                    Category selectedCategory,
                                                    String venueDistance,
                                                    MenuItem.OnMenuItemClickListener shareListener) {

        VenueServicesFragment fragment = new VenueServicesFragment();
        // The click listener is kept in a field; only the serializable values go into the Bundle,
        // under the keys onCreate reads back.
        fragment.shareListener = shareListener;

        Bundle bundle = new Bundle();
        bundle.putSerializable("venue", venue);
        bundle.putSerializable("venueOptions", venueOptions);
        bundle.putSerializable("services", services);
        bundle.putSerializable("selected_category", selectedCategory);
        bundle.putString("venueDistance", venueDistance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The cast means the host must be a VenueDetailActivity; addItems later reads its
        // couponCode.
        activity = (VenueDetailActivity)getActivity();
        selectedCategory = (Category) getArguments().getSerializable("selected_category");
        venue = (Venue) getArguments().getSerializable("venue");
        venueOptions = (VenueOptions) getArguments().getSerializable("venueOptions");
        services = (List<Service>) getArguments().getSerializable("services");
      // Created here because getCategoriesServicesList, called from onCreateView, needs the stored
      // categories map.
      storageAPI = new StorageAPI(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_venue_detail_services, container, false);
        setHasOptionsMenu(true);
        expandableListView = (RecyclerView) rootView.findViewById(R.id.venueServiceList);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.main_layout);
        mFillerView = rootView.findViewById(R.id.filler_view);
        mSmallFillerView =  rootView.findViewById(R.id.small_filler_view);
        mItemEmpty = rootView.findViewById(R.id.emptyVenuesList);
        // Rebuilt each time the view is inflated, so a recreated view does not append to the old
        // headers and rows.
        this.categoriesHeader = new ArrayList<String>();
        this.servicesMap = new HashMap<String, List<ServiceItem>>();

        ArrayList<ArrayList<Service>> categoriesServicesList = getCategoriesServicesList(services);

        ArrayList<ServiceItem> items = new ArrayList<>();
        addItems(rootView, items, categoriesServicesList);

        return rootView;
    }


    /**
     * Groups the services by category. The categories are sorted by name, with the user selected
     * category and its subcategories moved to the front. Popular services (position > 0) form an
     * extra first group and services without a category an extra last group. The matching category
     * entries are added to categoriesSortedList, so both lists share the same indices.
     *
     * @param services the services of the venue
     * @return one list of services per entry of categoriesSortedList
     */
    public ArrayList<ArrayList<Service>> getCategoriesServicesList(List<Service> services) {

        // GET all categories from the services lists. There might be unecessary categories in this list
        List<List<Category>> categoryLists = $.map(services, new Function1<Service, List<Category>>() {
            @Override
            public List<Category> apply(Service service) {
                return service.categories;
            }
        });
        List<Category> categories = $.flatten(categoryLists);
        // uniq relies on Category equality, so a category used by several services appears once;
        // every remaining category is used by at least one service, so no group built below starts
        // empty.
        categories = $.uniq(categories);
        categoriesSortedList = $.sortBy(categories, new Function1<Category,String>() {
            public String apply(final Category category) {
                return category.name;
            }
        });

        //Reorder the categories and put the selected category and its subcategories first

        List<Category> orderedCategories = new ArrayList<>();

        final HashMap<Integer,Category> categoriesMap = storageAPI.getCategoriesHashMap();

        // A category moves to the front when, in the stored map, its own id or its root category's
        // id equals the selected category's id; selectedCategory must therefore be non-null
        // whenever the map is non-null. If the map is null no reordering happens.
        for(Category cat : categoriesSortedList){
            if(categoriesMap!=null){
                Category categoryFound = categoriesMap.get(cat.id);
                if(categoryFound!=null){
                    Boolean isRootCategory = false;
                    if(categoryFound.rootCategory!=null) isRootCategory = categoryFound.rootCategory.id.intValue() == selectedCategory.id.intValue();
                    Boolean isSameID = categoryFound.id.intValue() == selectedCategory.id.intValue();
                    Boolean containsCategory = (isRootCategory || isSameID);

                    if(containsCategory) orderedCategories.add(cat);
                }
            }

        }
        // Each chosen category is removed and reinserted at its index in orderedCategories, so the
        // chosen ones end up first in name order. Example: sorted [A, B, C, D] with C and D
        // chosen: moving C gives [C, A, B, D], moving D to index 1 gives [C, D, A, B].
        for(Category catA : orderedCategories){
            categoriesSortedList.remove(catA);
            categoriesSortedList.add(orderedCategories.indexOf(catA),catA);
        }

        // Create one list of services per category
        final ArrayList<ArrayList<Service>> servicesListGrouped = new ArrayList<>();
        // A service with several categories lands in several groups, and the groups follow
        // categoriesSortedList order.
        for (final Category category : categoriesSortedList) {
            ArrayList<Service> fittedServices = new ArrayList<>(
                $.filter(services, new Predicate<Service>() {
                    @Override
                    public Boolean apply(Service service) {
                        // Filter services that include the category
                        Boolean fits = false;
                        for (Category cat : service.categories){
                            if (cat.equals(category)) {
                                fits = true;
                                break;
                            }
                        }
                        return fits;
                    }
                })
            );
            servicesListGrouped.add(fittedServices);
        }

        // Popular services go first
        List<Service> topServices = $.filter(services, new Predicate<Service>() {
            @Override
            public Boolean apply(Service service) {
                return service.position > 0;
            }
        });
        // The popular group and its placeholder category are both inserted at index 0, and the
        // uncategorized pair both appended, so the two lists keep matching indices. Example:
        // groups for [C, D, A] plus popular and uncategorized services give [popular, C, D, A,
        // none].
        if(topServices.size() > 0) {
            servicesListGrouped.add(0, new ArrayList<>(topServices));
            categoriesSortedList.add(0, new Category(0,getString(R.string.more_popular)));
        }
        // Services without a category go last
        List<Service> packages = $.filter(services, new Predicate<Service>() {
            @Override
            public Boolean apply(Service service) {
                return service.categories.size() == 0;
            }
        });
        if(packages.size() > 0) {
            servicesListGrouped.add(new ArrayList<>(packages));
            categoriesSortedList.add(new Category(-1, getString(R.string.no_category)));
        }

        Log.d("CategoriesList", categoriesSortedList.toString());

        return servicesListGrouped;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Analytics are sent only when the page becomes visible with a venue loaded; venue stays
        // null if this runs before onCreate.
        if(isVisibleToUser && venue!= null) Analytics.getInstance().trackServiceSection(venue.id, venue.name);
    }
    @Override
    public void onResume() {
        super.onResume();
       try {
            Log.e("DEBUG", "onResume of Fragment");
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent().setClass(
                    this.getActivity(), HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Delayed so the list has laid out; if the first item is a collapsed category header,
        // clicking its title expands it. The holder is null when there is no adapter or nothing is
        // laid out yet, and then nothing happens.
        expandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Position 0 is cast to CategoryViewHolder, so the first adapter item must be a
                // category header.
                RecyclerView.ViewHolder header =  expandableListView.findViewHolderForAdapterPosition(0);
                if (header != null) {
                    // Header Exists
                    if (!((VenueServicesRecyclerAdapter.CategoryViewHolder)header).isExpanded()) {
                        // Header is collapsed. expand it
                        View titleLayout = header.itemView.findViewById(R.id.categoryTitleLayout);
                        titleLayout.performClick();
                    }
                }
            }
        }, 50);
    }


    /**
     * servicesList receives every row across all groups, while each group's rows also go into
     * servicesMap under the category name.
     */
    private void addItems(View rootView, ArrayList<ServiceItem> servicesList, ArrayList<ArrayList<Service>> categoriesServicesList) {
        TextView emptyList = (TextView) rootView.findViewById(R.id.emptyVenuesList);
        // With no groups the adapter is never created and serviceRecyclerAdapter stays null, which
        // the search callbacks check for.
        if (categoriesServicesList.size() == 0){
            emptyList.setVisibility(View.VISIBLE);
            hasServices = false;
        } else {
            emptyList.setVisibility(View.GONE);
            hasServices = true;
            // Now we add the main services with its respective packages
            int i = 0;
            for (ArrayList<Service> serviceItems : categoriesServicesList) {
                ArrayList<ServiceItem> items = new ArrayList<>();

                // Uses the running index i to pair each group with its category from
                // categoriesSortedList.
                Category category = categoriesSortedList.get(i);
                for (Service serviceItem : serviceItems){
                    // Services with a null price get no row, so a header can end up with an empty
                    // row list.
                    if (serviceItem.price != null) {
                        ServiceItem serviceRow = new ServiceItem(serviceItem, venue, venueOptions, category);
                        servicesList.add(serviceRow);
                        items.add(serviceRow);
                    }
                }

                // Add categories with its respective services
                categoriesHeader.add(category.name);
                // The header list fixes the display order; the map, keyed by the same category
                // name, holds each header's rows.
                this.servicesMap.put(category.name, items);

                i++;
            }

            // Links the scroll view to the material view pager header; the RecyclerView has nested
            // scrolling off so the outer NestedScrollView does the scrolling.
            MaterialViewPagerHelper.registerNestedScrollView(getActivity(), nestedScrollView);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            expandableListView.setLayoutManager(mLayoutManager);
            expandableListView.setHasFixedSize(true);
            expandableListView.setNestedScrollingEnabled(false);
            serviceRecyclerAdapter = new VenueServicesRecyclerAdapter(getContext(), categoriesHeader, servicesMap, activity.couponCode );
            expandableListView.setAdapter(serviceRecyclerAdapter);
            expandableListView.getAdapter().notifyDataSetChanged();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate menu to add items to action bar if it is present.
        inflater.inflate(R.menu.menu_venue_detail_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void onFilterComplete(String query, int count) {
        // Parsed as (no items and a non-empty query) or no services at all. Example: query "xyz"
        // with zero items shows the empty view; an empty query with zero items hides it while the
        // venue has services. The count argument is not read; the adapter's own item count is
        // used.
        if (expandableListView.getAdapter().getItemCount() == 0 && !query.isEmpty() || !hasServices) {
            mItemEmpty.setVisibility(View.VISIBLE);
        }else{
            mItemEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // Runs on every menu preparation, so the listeners below are rebound each time.
        shareItem.setOnMenuItemClickListener(shareListener);

        SearchView searchView = (SearchView) item.getActionView();

        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.bar_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(final String newText) {
                // Cancels the pending filter and schedules a new one 500 ms out, so fast typing
                // produces one analytics event and one filter run for the final text. Returning
                // false leaves the default SearchView handling in place.
                searchDebounceHandler.removeCallbacks(debounceWorker);
                debounceWorker = new DebounceRunnable<String>(newText, new DebounceCallback<String>(){
                    public void onFinished(String result) {
                        Analytics.getInstance().trackSearchService(venue.id, venue.name, newText);
                        if (VenueServicesFragment.this.serviceRecyclerAdapter == null) return;
                        VenueServicesFragment.this.serviceRecyclerAdapter.filterList(result, new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                VenueServicesFragment.this.onFilterComplete(newText, count);
                                VenueServicesFragment.this.serviceRecyclerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                searchDebounceHandler.postDelayed(debounceWorker, 500);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                // Do nothing on search submit because filtering already happens on text change
                return false;
            }

        });

        final BePrettyMaterialViewPagerAnimator animator = (BePrettyMaterialViewPagerAnimator) MaterialViewPagerHelper.getAnimator(getContext());
        // When the animator re-enables scrolling, any pending query is replaced by an empty one,
        // which restores the full list, the large filler comes back and the header is shown again.
        animator.setOnEnableScroll(new BePrettyMaterialViewPagerAnimator.OnEnableScroll() {
            @Override
            public void onEnableScroll() {
                searchDebounceHandler.removeCallbacks(debounceWorker);
                debounceWorker = new DebounceRunnable<String>("", new DebounceCallback<String>(){
                    public void onFinished(String result) {
                        if (VenueServicesFragment.this.serviceRecyclerAdapter == null) return;
                        VenueServicesFragment.this.serviceRecyclerAdapter.filterList(result, new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                VenueServicesFragment.this.onFilterComplete("", count);
                            }
                        });
                    }
                });
                searchDebounceHandler.postDelayed(debounceWorker, 500);
                mFillerView.setVisibility(View.VISIBLE);
                mSmallFillerView.setVisibility(View.GONE);

                animator.showHeader(getContext(), expandableListView);


                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentView = getActivity().getCurrentFocus();
                // The keyboard is hidden only when some view in the activity holds focus;
                // otherwise the method stops here.
                if (null == currentView) return;
                inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        });

        // When search closes, enable material scroll again
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false keeps SearchView's default close behavior of clearing the text
                // and collapsing.
                animator.enableOnMaterialScroll();
                return false;
            }
        });


        // When searching, disable material scroll to prevent hiding toolbar
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final BePrettyMaterialViewPagerAnimator animator = (BePrettyMaterialViewPagerAnimator) MaterialViewPagerHelper.getAnimator(getContext());
                // Hides the header first; only when the animation ends is material scrolling
                // turned off, the fillers swapped and the scroll view reset to the top, so the
                // toolbar stays visible while searching.
                animator.hideHeader(getContext(), expandableListView, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.disableOnMaterialScroll();
                        mFillerView.setVisibility(View.GONE);
                        mSmallFillerView.setVisibility(View.VISIBLE);

                        nestedScrollView.scrollTo(0,0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });

        super.onPrepareOptionsMenu(menu);
    }
}
