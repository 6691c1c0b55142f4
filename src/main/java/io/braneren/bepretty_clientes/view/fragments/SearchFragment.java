/*
 * Shows search results as three horizontal lists (relevant entries, services and venues) for the
 * text in the toolbar search box, an optional main category, the category and neighborhood
 * filters, and the sort order held by FilteredSearchDelegate. Typing (debounced),
 * swipe-to-refresh, a selected-city broadcast and the delegate all end in search(), which
 * refreshes the filter badge and sends one request to SearchRepository. Results come back through
 * a SearchRepositoryListener that holds the fragment weakly and refills the shared lists in place.
 * setMode must be called before onCreate and setCategory before onCreateView, because those
 * callbacks read the values. Bound views are only used between onCreateView and onDestroyView, and
 * isViewDestroyed guards results that arrive later.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.braneren.bepretty_clientes.ExtensionsKt;
import io.braneren.bepretty_clientes.NotificationCenter;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.SearchObjectService;
import io.braneren.bepretty_clientes.models.SearchObjectVenue;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.repositories.FiltersRepository;
import io.braneren.bepretty_clientes.repositories.SearchRepository;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.FiltersRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.SearchRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.services.mappers.VenueItemMapper;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.MapActivity;
import io.braneren.bepretty_clientes.view.activity.SpecificSearchActivity;
import io.braneren.bepretty_clientes.view.activity.delegate.FilteredSearchDelegate;
import io.braneren.bepretty_clientes.view.activity.delegate.contracts.FilteredSearchContract;
import io.braneren.bepretty_clientes.view.adapters.SearchObjectsRecyclerAdapter;
import io.braneren.bepretty_clientes.view.adapters.VenuesRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FilteredSearchContract so the delegate can read the live filter lists and the main
 * category, and can trigger search().
 */
public class SearchFragment extends Fragment implements FilteredSearchContract {


  /**
   * Only ACTIVITY_MODE is tested. Any other value, including the default 0 when setMode is never
   * called, takes the fragment-toolbar branch in initializeToolbar.
   */
  public static final int ACTIVITY_MODE = 1;
  public static final int FRAGMENT_MODE = 2;
  private static final String TAG = "SearchActivity";
  /**
   * Debounce window in milliseconds. It is passed to Handler.postDelayed after each change to the
   * search text.
   */
  final long DELAY = 1000;
  Toolbar toolbar;
  @BindView(R.id.swiperefresh)
  SwipeRefreshLayout refreshView;
  View view;
  @BindView(R.id.toolbar)
  View activityToolbar;
  @BindView(R.id.fragment_toolbar)
  View fragmentToolbar;
  @BindView(R.id.filters_img)
  ImageView mFiltersImg;
  @BindView(R.id.category_label)
  TextView mCategoryLabel;
  @BindView(R.id.active_filters_text)
  TextView mActiveFiltersLabel;
  @BindView(R.id.filters_button)
  View mFiltersButton;
  @BindView(R.id.search_results_recycler_view)
  RecyclerView mResults;
  @BindView(R.id.no_results)
  View mNoResultsPlaceholder;
  @BindView(R.id.map_button)
  ImageButton mMapButton;
  /**
   * First bound from the layout, then reassigned in initializeToolbar to the search_box inside
   * whichever toolbar is shown.
   */
  @BindView(R.id.search_view)
  EditText mSearchView;
  @BindView(R.id.relevant_search_recycler_view)
  RecyclerView relevantListView;
  @BindView(R.id.services_search_recycler_view)
  RecyclerView servicesListView;
  @BindView(R.id.see_more_services_button)
  View seeMoreServicesButton;
  @BindView(R.id.see_more_venues_button)
  View seeMoreVenuesButton;
  @BindView(R.id.venue_label)
  View venuesLabel;
  @BindView(R.id.relevant_label)
  View relevantLabel;
  @BindView(R.id.services_label)
  View servicesLabel;
  /**
   * These three lists are passed by reference to their adapters, so the listener clears and
   * refills them in place. Assigning a new list here would leave the adapter showing the old one.
   */
  public List<VenueItem> mVenuesList;
  public List<SearchObject> servicesList;
  public List<SearchObject> relevantList;
  VenuesRecyclerAdapter mVenueItemsListAdapter;
  SearchObjectsRecyclerAdapter servicesListAdapter;
  SearchObjectsRecyclerAdapter relevantListAdapter;
  boolean mLoadingItems;
  /**
   * Set true in onDestroyView. The listener checks it so late results never touch unbound views.
   */
  boolean isViewDestroyed;
  Handler searchHandler;
  /**
   * The same Runnable instance must be used for both posting and removeCallbacks, otherwise
   * earlier pending searches would not be cancelled.
   */
  Runnable searchHandlerThread;
  Unbinder unbinder;
  int mode;
  /**
   * Returned by reference from getCategoryFilters and getNeighborhoodFilters, so changes made
   * through those getters are seen by the next search and badge update.
   */
  List<GenericListItem> selectedCategories;
  List<GenericListItem> selectedNeighborhoods;
  Category mSelectedCategory;
  Context context;
  SearchRepositoryListener searchRepositoryListener;
  FilteredSearchDelegate delegate;
  public SearchRepository mSearchRepository = new SearchRepositoryImpl();
  public UserRepository userRepository = new UserRepositoryImpl();
  public FiltersRepository filtersRepository = new FiltersRepositoryImpl();
  /**
   * A city change makes the chosen neighborhoods stale. They are cleared, with the badge and
   * delegate updated, before the search is rerun.
   */
  private BroadcastReceiver onSelectedCityUpdated = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      clearNeighborhoodFilters();
      search();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The options menu is only requested in activity mode, so onCreateOptionsMenu never runs in
    // fragment mode.
    if (mode == ACTIVITY_MODE) {
      setHasOptionsMenu(true);
    }
    setRetainInstance(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    isViewDestroyed = false;
    mLoadingItems = false;
    view = inflater.inflate(R.layout.fragment_search, null);
    unbinder = ButterKnife.bind(this, view);
    // Cached for the repositories, the map intent and the listener, which reads fragment.context
    // to load the saved user.
    context = getActivity();
    // Fresh lists are built for each view and must exist before the init*List calls below, which
    // hand them to the adapters.
    mVenuesList = new ArrayList<>();
    servicesList = new ArrayList<>();
    relevantList = new ArrayList<>();
    selectedCategories = new ArrayList<>();
    selectedNeighborhoods = new ArrayList<>();
    searchRepositoryListener = new SearchRepositoryListener(this, this.userRepository);
    // Paired with removeObserver in onDestroyView, so each view lifetime registers exactly once.
    NotificationCenter.addObserver(context, NotificationCenter.NotificationType.SelectedCityUpdated, onSelectedCityUpdated);

    // Must run before the first search, because it sets mSearchView to the toolbar's search box
    // that search() reads.
    initializeToolbar();

    initRelevantList();
    initServicesList();
    initVenuesList();
    initRefresh();

    // The delegate is created after the lists and toolbar and before any search, because search()
    // and displayCategory both call delegate.getOrder().
    delegate = new FilteredSearchDelegate(this);
    delegate.onCreate(view);

    // With a preset category, displayCategory sends a search with an empty prompt, and search()
    // below sends a second one, so two requests are in flight.
    if (mSelectedCategory != null) {
      displayCategory(mSelectedCategory);
    }
    search();

    return view;
  }


  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Counts an entry into the search screen each time the fragment becomes visible to the user,
    // for example when paged into view.
    if (isVisibleToUser) Analytics.getInstance().trackDidEnterSearchScreen();
  }

  /**
   * Clears the neighborhoods, lets the delegate redraw its filter UI and recounts the badge. The
   * caller is responsible for the new search.
   */
  private void clearNeighborhoodFilters() {
    selectedNeighborhoods.clear();
    delegate.refreshNeighborhoodFilters();

    setFiltersBadge();
  }

  private void initRefresh() {
    refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        search();
      }
    });
  }

  private void initRelevantList() {
    FragmentActivity activity = getActivity();
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    relevantListView.setLayoutManager(mLayoutManager);
    // The entry layout is shared with the services list. Both adapters get the list objects that
    // SearchRepositoryListener later refills.
    relevantListAdapter = new SearchObjectsRecyclerAdapter(getActivity(), relevantList, R.layout.search_relevant_entry, false);
    relevantListView.setAdapter(relevantListAdapter);
    // Nested scrolling is off so this horizontal list does not join the parent's nested scrolling.
    relevantListView.setNestedScrollingEnabled(false);
    relevantListView.setHasFixedSize(false);
  }

  private void initServicesList() {
    FragmentActivity activity = getActivity();
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    servicesListView.setLayoutManager(mLayoutManager);
    servicesListAdapter = new SearchObjectsRecyclerAdapter(getActivity(), servicesList, R.layout.search_relevant_entry, false);
    servicesListView.setAdapter(servicesListAdapter);
    servicesListView.setNestedScrollingEnabled(false);
    servicesListView.setHasFixedSize(false);
    seeMoreServicesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startSpecificSearchActivity("service");
      }
    });
  }

  private void initVenuesList() {
    FragmentActivity activity = getActivity();
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mResults.setLayoutManager(mLayoutManager);
    mVenueItemsListAdapter = new VenuesRecyclerAdapter(getActivity(), mVenuesList, R.layout.venue_item_small, false, true, false);
    mResults.setAdapter(mVenueItemsListAdapter);
    mResults.setNestedScrollingEnabled(false);
    mResults.setHasFixedSize(false);
    seeMoreVenuesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startSpecificSearchActivity("venue");
      }
    });
  }

  /**
   * Carries the current text, order, both filter lists and the main category, so the specific
   * search starts from the same state. searchType is "service" or "venue".
   */
  private void startSpecificSearchActivity(String searchType) {
    startActivity(SpecificSearchActivity.getCallingIntent(getContext(), searchType, mSearchView.getText().toString(), delegate.getOrder(), selectedNeighborhoods, selectedCategories, mSelectedCategory));
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Posting to the main looper lets callers on any thread use this method. setText also fires the
   * TextWatcher, so after this immediate search the debounced runnable runs search() once more
   * DELAY ms later.
   */
  public void search(final String text) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        mSearchView.setText(text);
        search(text, delegate.getOrder());
      }
    });
  }

  //	Action bar activity mode
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Only reached in activity mode (see onCreate). The cast assumes the host is an
    // AppCompatActivity with a support action bar.
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_map_search, menu);

    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void initializeToolbar() {
    // Fragment mode keeps the host's action bar untouched. Only activity mode installs this
    // toolbar as the support action bar.
    if (mode != ACTIVITY_MODE) {
      activityToolbar.setVisibility(View.GONE);
      fragmentToolbar.setVisibility(View.VISIBLE);
      toolbar = (Toolbar) fragmentToolbar;
    } else {
      activityToolbar.setVisibility(View.VISIBLE);
      fragmentToolbar.setVisibility(View.GONE);
      toolbar = (Toolbar) activityToolbar;
      ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    mSearchView = (EditText) toolbar.findViewById(R.id.search_box);
    mMapButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent mapIntent = new Intent(context, MapActivity.class);
        mapIntent.putExtra("selected_category", mSelectedCategory);
        startActivity(mapIntent);
      }
    });

    // Created on the thread running onCreateView, so the debounced runnable runs on that thread's
    // looper, where view access is allowed.
    searchHandler = new Handler();

    // Debounced search: runs once typing has paused for DELAY ms
    searchHandlerThread = new Runnable() {
      @Override
      public void run() {
        // Without a main category the analytics event gets id 0 and a null name.
        int categoryId;
        String categoryName;
        if (mSelectedCategory != null) {
          categoryId = mSelectedCategory.id;
          categoryName = mSelectedCategory.name;
        } else {
          categoryId = 0;
          categoryName = null;
        }

        Analytics.getInstance().trackSearch(Libcomun.getStoredCountryCode(context), categoryId, categoryName, mSearchView.getText().toString());

        // The search is skipped while refreshView is null. onDestroyView also removes pending
        // callbacks so this does not run after unbind.
        if (refreshView != null) {
          refreshView.setRefreshing(false);
          search();
        }
      }
    };

    mSearchView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Removing and reposting restarts the window on every keystroke. For example, keys at 0,
        // 400 and 900 ms give one search at 1900 ms.
        if (searchHandler == null) return;
        searchHandler.removeCallbacks(searchHandlerThread);
        searchHandler.postDelayed(searchHandlerThread, DELAY);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * Only stores the category. It is displayed and searched in onCreateView, and in later searches
   * it is added to the category ids.
   */
  public void setCategory(Category selectedCategory) {
    mSelectedCategory = selectedCategory;
  }

  /**
   * The label is made visible even when the category is null. A search with an empty prompt is
   * sent only for a non-null category.
   */
  private void displayCategory(final Category selectedCategory) {
    mCategoryLabel.setVisibility(View.VISIBLE);
    mSelectedCategory = selectedCategory;

    if (mSelectedCategory != null) {
      mCategoryLabel.setText(selectedCategory.name);
      search("", delegate.getOrder());
    } else {
      mSelectedCategory = null;
    }
  }

  /**
   * The badge counts category ids plus neighborhood names, and the main category is not counted.
   * For example, 2 categories and 1 neighborhood hide the icon and show "3". With 0 the icon stays
   * and the label is hidden.
   */
  private void setFiltersBadge() {
    List<Integer> selectedCategoriesIds = ExtensionsKt.getCategoryIds(selectedCategories);
    List<String> selectedNeighborhoodNames = ExtensionsKt.getNeighborhoodNames(selectedNeighborhoods);

    int categoriesQty = selectedCategoriesIds.size();
    int neighborhoodsQty = selectedNeighborhoodNames.size();
    mFiltersImg.setVisibility(View.VISIBLE);
    mActiveFiltersLabel.setVisibility(View.GONE);
    int total = categoriesQty + neighborhoodsQty;
    if (total > 0) {
      mFiltersImg.setVisibility(View.GONE);
      mActiveFiltersLabel.setVisibility(View.VISIBLE);
      mActiveFiltersLabel.setText("" + total);
    }
  }

  /**
   * Turns the spinner on. The listener turns it off when results arrive, including empty ones.
   */
  private void search(String prompt, String order) {
    refreshView.setRefreshing(true);
    List<Integer> categoryIds = ExtensionsKt.getCategoryIds(selectedCategories);
    // The main category id is appended to the list returned by getCategoryIds, so it is sent
    // together with the filter categories.
    if (mSelectedCategory != null) {
      categoryIds.add(mSelectedCategory.id);
    }
    String countryCode = Libcomun.getStoredCountryCode(context);

    // Neighborhood names go through filtersRepository together with the stored country code before
    // being sent.
    List<String> neighborhoodNames = filtersRepository.getNeighborhoods(
      this.context,
      countryCode,
      ExtensionsKt.getNeighborhoodNames(selectedNeighborhoods)
    );

    // A new listener is made for every request, so a slower earlier response can still arrive
    // after a later one and overwrite its results.
    mSearchRepository.search(context, prompt, order, 10, 10, 10, categoryIds, neighborhoodNames, new SearchRepositoryListener(this, userRepository));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.map_icon:
        Intent mapIntent = new Intent(context, MapActivity.class);
        mapIntent.putExtra("selected_category", mSelectedCategory);
        startActivity(mapIntent);
        return true;
      default:
        return false;
    }
  }

  /**
   * Unlike the badge, this also counts a main category as a filter.
   */
  protected boolean hasFilters() {
    List<Integer> selectedCategoriesIds = ExtensionsKt.getCategoryIds(selectedCategories);
    List<String> selectedNeighborhoodNames = ExtensionsKt.getNeighborhoodNames(selectedNeighborhoods);

    return selectedCategoriesIds.size() > 0 || selectedNeighborhoodNames.size() > 0 || mSelectedCategory != null;
  }

  /**
   * Order matters: the pending debounce is cancelled before the views are unbound, and
   * isViewDestroyed is set before any late result callback can run.
   */
  @Override
  public void onDestroyView() {
    if (delegate != null) delegate.onDestroy();
    if (searchHandler != null) searchHandler.removeCallbacks(searchHandlerThread);
    unbinder.unbind();

    isViewDestroyed = true;
    NotificationCenter.removeObserver(getContext(), onSelectedCityUpdated);
    super.onDestroyView();
  }

  @Override
  public void search() {
    setFiltersBadge();
    search(mSearchView.getText().toString(), delegate.getOrder());
  }

  @Override
  public List<GenericListItem> getNeighborhoodFilters() {
    return selectedNeighborhoods;
  }

  @Override
  public List<GenericListItem> getCategoryFilters() {
    return selectedCategories;
  }

  @Override
  public Category getMainSelectedCategory() {
    return mSelectedCategory;
  }

  /**
   * Static and holding the fragment through a WeakReference, so a pending request does not keep
   * the fragment alive. Every callback fetches it again and drops the result if it is gone or its
   * view is destroyed.
   */
  private static class SearchRepositoryListener implements SearchRepository.Listener {
    private final WeakReference<SearchFragment> mFragment;
    UserRepository userRepository;

    SearchRepositoryListener(SearchFragment fragment, UserRepository userRepository) {
      mFragment = new WeakReference<>(fragment);
      this.userRepository = userRepository;
    }

    @Override
    public void onSearchResults(List<SearchObjectVenue> venues, List<SearchObjectService> services, List<SearchObject> relevant) {
      SearchFragment fragment = mFragment.get();
      if (fragment == null || fragment.isViewDestroyed) return;

      fragment.refreshView.setRefreshing(false);
      // When all three result lists are empty, the spinner stops, every section, label and
      // see-more button is hidden, and only the placeholder is shown. This happens only when all
      // three adapters exist.
      if (venues.size() == 0 && services.size() == 0 && relevant.size() == 0) {
        if (fragment.mVenueItemsListAdapter != null && fragment.relevantListAdapter != null && fragment.servicesListAdapter != null) {
          fragment.mVenuesList.clear();
          fragment.relevantList.clear();
          fragment.servicesList.clear();

          fragment.mVenueItemsListAdapter.notifyDataSetChanged();
          fragment.relevantListAdapter.notifyDataSetChanged();
          fragment.servicesListAdapter.notifyDataSetChanged();
          fragment.mNoResultsPlaceholder.setVisibility(View.GONE);
          fragment.seeMoreServicesButton.setVisibility(View.GONE);
          fragment.seeMoreVenuesButton.setVisibility(View.GONE);

          fragment.venuesLabel.setVisibility(View.GONE);
          fragment.servicesLabel.setVisibility(View.GONE);
          fragment.relevantLabel.setVisibility(View.GONE);
          fragment.mResults.setVisibility(View.GONE);
          fragment.servicesListView.setVisibility(View.GONE);
          fragment.relevantListView.setVisibility(View.GONE);
          fragment.mNoResultsPlaceholder.setVisibility(View.VISIBLE);
        }
        return;
      }
      // With any results, the placeholder is hidden. The lists are refilled only when a saved user
      // exists; otherwise the previous contents stay on screen.
      fragment.mNoResultsPlaceholder.setVisibility(View.GONE);
      fragment.mLoadingItems = false;
      User storedUser = userRepository.getSavedUser(fragment.context);
      if (storedUser != null) {
        handleVenuesFetched(venues, storedUser);
        handleServicesFetched(services);
        handleRelevantFetched(relevant);
      }
    }

    /**
     * Each handler checks the fragment again, replaces its list in place, scrolls back to the
     * first item and shows or hides its row and label by emptiness. For example, no relevant
     * entries but two venues hides only the relevant section.
     */
    private void handleRelevantFetched(List<SearchObject> relevant) {
      SearchFragment fragment = mFragment.get();
      if (fragment == null || fragment.isViewDestroyed) return;
      fragment.relevantList.clear();
      fragment.relevantList.addAll(relevant);
      fragment.relevantListAdapter.notifyDataSetChanged();
      fragment.relevantListView.smoothScrollToPosition(0);
      if (fragment.relevantList.isEmpty()) {
        fragment.relevantListView.setVisibility(View.GONE);
        fragment.relevantLabel.setVisibility(View.GONE);
      } else {
        fragment.relevantListView.setVisibility(View.VISIBLE);
        fragment.relevantLabel.setVisibility(View.VISIBLE);
      }

    }

    /**
     * Same pattern as the relevant row, and it also toggles the see-more-services button together
     * with the row.
     */
    private void handleServicesFetched(List<SearchObjectService> services) {
      SearchFragment fragment = mFragment.get();
      if (fragment == null || fragment.isViewDestroyed) return;
      fragment.servicesList.clear();
      fragment.servicesList.addAll(services);
      fragment.servicesListAdapter.notifyDataSetChanged();
      fragment.servicesListView.smoothScrollToPosition(0);
      if (fragment.servicesList.isEmpty()) {
        fragment.seeMoreServicesButton.setVisibility(View.GONE);
        fragment.servicesListView.setVisibility(View.GONE);
        fragment.servicesLabel.setVisibility(View.GONE);
      } else {
        fragment.seeMoreServicesButton.setVisibility(View.VISIBLE);
        fragment.servicesListView.setVisibility(View.VISIBLE);
        fragment.servicesLabel.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Venues are first converted to VenueItem with VenueItemMapper, using the saved user, and then
     * the row, label and see-more button are toggled by emptiness.
     */
    private void handleVenuesFetched(List<SearchObjectVenue> venues, User storedUser) {
      SearchFragment fragment = mFragment.get();
      if (fragment == null || fragment.isViewDestroyed) return;
      fragment.mVenuesList.clear();
      fragment.mVenuesList.addAll(new VenueItemMapper().searchObjectVenuesToVenueItems(fragment.getContext(), venues, storedUser));
      fragment.mVenueItemsListAdapter.notifyDataSetChanged();
      fragment.mResults.smoothScrollToPosition(0);
      if (fragment.mVenuesList.isEmpty()) {
        fragment.seeMoreVenuesButton.setVisibility(View.GONE);
        fragment.mResults.setVisibility(View.GONE);
        fragment.venuesLabel.setVisibility(View.GONE);
      } else {
        fragment.seeMoreVenuesButton.setVisibility(View.VISIBLE);
        fragment.mResults.setVisibility(View.VISIBLE);
        fragment.venuesLabel.setVisibility(View.VISIBLE);
      }
    }
  }
}
