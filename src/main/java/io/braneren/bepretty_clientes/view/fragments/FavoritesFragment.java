/*
 * Shows the user's favorite venues in a list, fetched through a favorites repository and refreshed
 * on resume, on pull-to-refresh or through refresh(). A weakly held listener registered in
 * onActivityCreated receives repository callbacks. It turns favorites into VenueItem rows for a
 * new list adapter, removes a row when a venue is unfavorited and reports failures in a Snackbar.
 * isRetrievingFavorites keeps one request in flight at a time, and isViewDestroyed stops callbacks
 * from touching views after onDestroyView. The hosting context must implement
 * OnActionClickListener, which receives the search action.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.FavoriteVenue;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.repositories.FavoriteVenuesRepository;
import io.braneren.bepretty_clientes.repositories.impl.FavoriteVenuesRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.adapters.VenueItemsListAdapter;
import io.braneren.bepretty_clientes.view.interfaces.Action;
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener;
import io.braneren.bepretty_clientes.view.util.HomePageViewPagerHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment  {

    /**
     * Set true in onDestroyView and false at the end of onCreateView; callbacks check it because
     * unbinding nulls the bound view fields.
     */
    boolean isViewDestroyed;
    /**
     * True from the start of a repository request until onFavoritesFetched or onFail clears it;
     * while it is true, fetchFavorites does nothing.
     */
    boolean isRetrievingFavorites = false;
    @BindView(R.id.favoriteVenuesList)
    ListView favoriteVenueListView;

    private Context context;
    /**
     * Backing list handed to the adapter; refilled on every fetch and edited in place on
     * unfavorite.
     */
    private ArrayList<VenueItem> mVenuesList;

    @BindView(R.id.favorites_empty_layout)
    View emptyView;

    @BindView(R.id.favoritesLoader)
    View mFavoritesLoader ;

    @BindView(R.id.swipeRefreshFavorites)
    SwipeRefreshLayout mSwipeRefreshFavorites;
    OnActionClickListener onClickSearchFavoritesListener;
    Unbinder unbinder;
    private VenueItemsListAdapter  venueItemsListAdapter;
    FavoriteVenuesRepositoryListener favoriteVenuesRepositoryListener;
    /**
     * Each fragment has its own repository instance; its listener is added in onActivityCreated
     * and removed in onDestroy.
     */
    FavoriteVenuesRepository mFavoriteVenuesRepository = new FavoriteVenuesRepositoryImpl();

    public FavoritesFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Fails fast with a RuntimeException when the host cannot receive actions, since
        // onClickSearchVenues relies on this listener.
        if(getContext() instanceof OnActionClickListener) {
            this.onClickSearchFavoritesListener = (OnActionClickListener) getContext();
        } else {
            throw new RuntimeException("Context must implement OnActionClickListener");
        }

        final ViewPager viewPager = HomePageViewPagerHelper.getViewPager(getContext());

        // Without a view pager from the helper, no scroll listener is attached and the elevation
        // is left unchanged.
        if(viewPager !=  null)  {

            favoriteVenueListView
                    .setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // setElevation exists only from API 21, so older devices keep the default
                    // elevation.
                    if (Build.VERSION.SDK_INT >= 21) {
                        // canScrollVertically(-1) is true when rows are hidden above, so the pager
                        // loses its elevation once the list has scrolled away from the top.
                        if (favoriteVenueListView.canScrollVertically(-1)){
                            viewPager.setElevation(0);
                        } else {
                            // List is at the top: give the view pager a 4dp elevation
                            viewPager.setElevation(Utils.dipToPixels(getContext(), 4));
                        }
                    }
                }
            });
        }

        // Reset here so callbacks update views again after the fragment re-creates its view.
        isViewDestroyed = false;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mVenuesList = new ArrayList<>();
        // Runs after onCreateView, which this needs because it uses the bound SwipeRefreshLayout.
        setSwipeListener();

        favoriteVenuesRepositoryListener = new FavoriteVenuesRepositoryListener(this);
        // The listener holds the fragment weakly, so the repository registration alone does not
        // keep a destroyed fragment alive.
        mFavoriteVenuesRepository.addListener(favoriteVenuesRepositoryListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // if isVisibleToUser is true we can send this signal on screen to analytics
            Analytics.getInstance().trackDidEnterFavouritesScreen();
        }
    }


    // requests the favorites unless a request is already running
    private void fetchFavorites() {
        if(!isRetrievingFavorites) {
            isRetrievingFavorites = true;
            mFavoriteVenuesRepository.fetchFavorites(context);
        }
    }

    // calling to set swipe listener
    private void setSwipeListener() {
        mSwipeRefreshFavorites.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Download data, and update view
                        fetchFavorites();
                    }
                }
        );
    }

    /**
     * Skips before onActivityCreated sets context and after onDestroyView nulls unbinder.
     * Otherwise it shows the spinner and fetches; if a request is already running, only the
     * spinner is shown until that request answers.
     */
    public void refresh() {
        if(context != null && unbinder != null) {
            mSwipeRefreshFavorites.setRefreshing(true);
            fetchFavorites();
        }
    }


    /**
     * Appends to mVenuesList and returns that same list, so the caller clears it first. Ids become
     * strings (id 42 gives "42"), matching the comparison in onVenueUnfavorited; a rating of 4.5
     * rounds to 5 and 4.49 to 4.
     */
    protected ArrayList<VenueItem> loadVenueItems(List<FavoriteVenue> favoriteVenues) {

        for(FavoriteVenue fv : favoriteVenues) {
            VenueItem item = new VenueItem();
            item.setId("" +fv.id);
            item.setName(fv.name);
            item.setAddress(fv.address);
            item.setRating(Math.round(fv.rating_decimal));
            item.setImageUrl(fv.favorite_venue_mobile_thumbnail);
            item.setUriResource(fv.resource_uri);
            item.setIsFavorited(true);
            mVenuesList.add(item);
        }
        return mVenuesList;
    }



    public void onClickSearchVenues(View view) {
        // opens the venue search
        this.onClickSearchFavoritesListener.onAction(Action.GO_TO_SEARCH);
    }

    /**
     * Fetches each time the fragment resumes; if that throws, the home activity is started in a
     * new task that replaces the current one.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            fetchFavorites();
            Log.e("DEBUG", "onResume of Fragment");
        } catch (Exception e) {
            e.printStackTrace();
            Intent i=new Intent().setClass(context,  HomePageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
        // unbind clears the bound view fields, and nulling unbinder makes refresh() skip until the
        // view is created again.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onDestroy() {
        // Removed here rather than in onDestroyView, so a fetch that finishes while the view is
        // gone still resets isRetrievingFavorites.
        mFavoriteVenuesRepository.removeListener(favoriteVenuesRepositoryListener);
        super.onDestroy();
    }

    private static class FavoriteVenuesRepositoryListener implements FavoriteVenuesRepository.Listener {

        /**
         * Once the fragment is collected, get() returns null and every callback ignores the event.
         */
        private final WeakReference<FavoritesFragment> mFragment;

        FavoriteVenuesRepositoryListener(FavoritesFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onFavoritesFetched(List<FavoriteVenue> favoriteVenues) {
            FavoritesFragment fragment = mFragment.get();
            if (fragment != null) {
                // Cleared before the view check so that a fetch completing while the view is
                // destroyed does not block later fetches.
                fragment.isRetrievingFavorites = false;
                if (fragment.isViewDestroyed) {
                    return;
                }
                //disable the progress bar
                fragment.mSwipeRefreshFavorites.setRefreshing(false);
                fragment.mFavoritesLoader.setVisibility(View.GONE);
                // clear list so that it does not load same items over and over again
                fragment.mVenuesList.clear();

                fragment.mVenuesList = fragment.loadVenueItems(favoriteVenues);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.favoriteVenueListView.setVisibility(View.VISIBLE);
                // An empty result replaces the list with the empty view.
                if (fragment.mVenuesList.isEmpty()) {
                    fragment.favoriteVenueListView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
                // venue items are passed to this adapter to handle their display
                fragment.venueItemsListAdapter = new VenueItemsListAdapter(fragment.getContext(), fragment.mVenuesList,false);

                fragment.favoriteVenueListView.setAdapter(fragment.venueItemsListAdapter);
            }
        }

        @Override
        public void onVenueFavorited(Venue venue) {
        }

        @Override
        public void onVenueUnfavorited(Venue venue) {
            FavoritesFragment fragment = mFragment.get();
            if (fragment != null) {
                if (fragment.isViewDestroyed) {
                    return;
                }

                // Removes only the first row whose id string matches. Breaking right after the
                // removal is required, because continuing a for-each over a list that was just
                // modified would throw ConcurrentModificationException.
                for(VenueItem objectForRemoval : fragment.mVenuesList) {
                    if(objectForRemoval.getId().equals(""+venue.id)){
                        fragment.mVenuesList.remove(objectForRemoval);
                        fragment.venueItemsListAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                // Removing the last favorite shows the empty view.
                if (fragment.mVenuesList.isEmpty()) {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void onFail(String error) {
            FavoritesFragment fragment = mFragment.get();
            // Returns when the fragment is gone or detached, since the Snackbar needs the
            // activity's content view.
            if( fragment == null || fragment.getActivity() == null ) {
                return;
            }
            fragment.isRetrievingFavorites = false;
            //disable the progress bar
            if (!fragment.isViewDestroyed) {
                fragment.mSwipeRefreshFavorites.setRefreshing(false);
            }
            Snackbar.make(fragment.getActivity().findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG).show();
        }

    }
}
