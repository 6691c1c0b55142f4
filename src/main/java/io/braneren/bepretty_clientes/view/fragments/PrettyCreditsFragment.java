/*
 * Lists the user's pretty credits in a RecyclerView, loaded page by page through UserRepository:
 * first the available credits, then the future ones once the last available page has arrived.
 * refreshPrettyCredits loads the first available page and replaces the list, and both view
 * creation and pull-to-refresh call it. Near the end of the list, a scroll listener requests the
 * next page of whichever sequence still has one, guarded by isLoading. Results go through
 * fillPrettyCredits and failures through showError. The two current-page fields hold the paging
 * state these callbacks share, and onAttach requires the host activity to implement
 * OnListFragmentInteractionListener.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.PrettyCredit;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyCreditsItem;

import java.util.List;

/**
 * A fragment representing a list of Pretty Credits.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class PrettyCreditsFragment extends Fragment {

    public UserRepository userRepository = new UserRepositoryImpl();
    public PrettyCreditsItemRecyclerAdapter prettyCreditsAdapter;
    /**
     * Page size for the fresh PageRequest objects built in this class.
     */
    private static final int PRETTY_CREDITS_PAGE_SIZE = 10;

    /**
     * Distance from the end at which the next page is requested. With 10 items, a last visible
     * position of 9 gives 10 <= 9 + 1 and starts a load, while position 8 gives 10 <= 9 and does
     * not.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * True while getMoreCreditsForCurrentUser has a request out, which stops the scroll listener
     * from starting another; fillPrettyCredits and showError set it back to false.
     */
    private boolean isLoading;

    /**
     * Last page received for each sequence, or null if none has been loaded. Their hasNextPage and
     * nextPage decide which request the scroll listener sends.
     */
    private Page<PrettyCredit> currentAvailablePrettyCreditsPage;
    private Page<PrettyCredit> currentFuturePrettyCreditsPage;

    private OnListFragmentInteractionListener mListener;

    Context context;

    View prettyCreditLoader;

    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView prettyCreditsRecyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PrettyCreditsFragment() {
    }

    public static PrettyCreditsFragment newInstance() {
        PrettyCreditsFragment fragment = new PrettyCreditsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pretty_credits, container, false);

        prettyCreditsRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        prettyCreditLoader = view.findViewById(R.id.pretty_credit_progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // The list stays hidden behind the progress view until the first page is filled in.
        prettyCreditLoader.setVisibility(View.VISIBLE);
        prettyCreditsRecyclerView.setVisibility(View.GONE);

        context = view.getContext();

        // Registering the list with MaterialViewPagerHelper lets the pager header follow its
        // scrolling, and the header decorator added below leaves room for that header above the
        // first item.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), prettyCreditsRecyclerView);
        final LinearLayoutManager llm = new LinearLayoutManager(context);
        prettyCreditsRecyclerView.setLayoutManager(llm);
        prettyCreditsRecyclerView.setHasFixedSize(false);
        prettyCreditsRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());

        String countryCode = Libcomun.getStoredCountryCode(getContext());
        // mListener was set in onAttach, which runs before onCreateView, so the adapter gets the
        // host activity as its listener.
        prettyCreditsAdapter = new PrettyCreditsItemRecyclerAdapter(context, countryCode, mListener);
        prettyCreditsRecyclerView.setAdapter(prettyCreditsAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrettyCredits();
            }
        });

        prettyCreditsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = llm.getItemCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();
                // The scroll listener pages available credits before future ones. A null page
                // field means that sequence has not started, so nothing is requested for it here.
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (currentAvailablePrettyCreditsPage != null && currentAvailablePrettyCreditsPage.hasNextPage()) {
                        getMoreCreditsForCurrentUser(false, currentAvailablePrettyCreditsPage.nextPage(), recyclerView, context);
                    } else if (currentFuturePrettyCreditsPage != null && currentFuturePrettyCreditsPage.hasNextPage()) {
                        getMoreCreditsForCurrentUser(true, currentFuturePrettyCreditsPage.nextPage(), recyclerView, context);
                    }
                }
            }
        });

        refreshPrettyCredits();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Analytics records an entry each time the hint turns true; a false hint records nothing.
        if (isVisibleToUser) {
            Analytics.getInstance().trackDidEnterPrettyCreditsScreen();
        }
    }

    private void getMoreCreditsForCurrentUser(final boolean future,
                                              PageRequest nextPage,
                                              final RecyclerView recyclerView,
                                              final Context context){
        isLoading = true;
        // During a pull-to-refresh the spinner already shows progress, so the footer loader is
        // started only otherwise.
        if (!swipeRefreshLayout.isRefreshing()) {
            prettyCreditsAdapter.startFooterLoading();
        }
        userRepository.getPrettyCredits(future, nextPage, context, new UserRepository.PrettyCreditsPageCallback() {
            @Override
            public void onDataFetched(Page<PrettyCredit> prettyCredits) {
                // The future flag picks which page field the result replaces, so the next scroll
                // continues the right sequence.
                if (!future) {
                    currentAvailablePrettyCreditsPage = prettyCredits;
                } else {
                    currentFuturePrettyCreditsPage = prettyCredits;
                }

                fillPrettyCredits(prettyCredits);
                // Once the last available page is in, the first future page follows.
                if (!future && !prettyCredits.hasNextPage()) {
                    getMoreCreditsForCurrentUser(true, new PageRequest(PRETTY_CREDITS_PAGE_SIZE, 0), recyclerView, context);
                }
            }

            @Override
            public void onError(String errorMessage, Integer errorCode) {
                showError();
            }
        });
    }

    public void refreshPrettyCredits() {
        // context is set in onCreateView, so a call made before the view exists does nothing.
        if (context != null) {
            swipeRefreshLayout.setRefreshing(true);
            prettyCreditsAdapter.setTotalPrettyCreditsNeedsRefresh();
            userRepository.getPrettyCredits(false, new PageRequest(PRETTY_CREDITS_PAGE_SIZE, 0), context, new UserRepository.PrettyCreditsPageCallback() {
                @Override
                public void onDataFetched(Page<PrettyCredit> prettyCredits) {
                    // Old items are cleared only in the success callback, so after an error they
                    // stay in the adapter.
                    prettyCreditsAdapter.clearPrettyCredits();

                    currentAvailablePrettyCreditsPage = prettyCredits;
                    // Dropping the future page makes the scroll listener page available credits
                    // first again.
                    currentFuturePrettyCreditsPage = null;

                    // If the first available page is also the last, the future credits are
                    // requested right away.
                    if (!currentAvailablePrettyCreditsPage.hasNextPage()) {
                        getMoreCreditsForCurrentUser(true, new PageRequest(PRETTY_CREDITS_PAGE_SIZE, 0), prettyCreditsRecyclerView, context);
                    }
                    fillPrettyCredits(prettyCredits);
                }

                @Override
                public void onError(String errorMessage, Integer errorCode) {
                    showError();
                }
            });
        }
    }

    /**
     * Appends a page to the adapter, hides every loading indicator and shows the list. It never
     * clears earlier items; refreshPrettyCredits does that before calling it.
     */
    public void fillPrettyCredits(Page<PrettyCredit> prettyCredits) {
        List<PrettyCredit> newList = prettyCredits.getElements();
        clearLoadingsAndListIfNeeded();
        prettyCreditsAdapter.addPrettyCredits(newList);
        prettyCreditsRecyclerView.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    private void clearLoadingsAndListIfNeeded() {
        prettyCreditsAdapter.finishFooterLoading();
        swipeRefreshLayout.setRefreshing(false);
        prettyCreditLoader.setVisibility(View.GONE);
    }

    /**
     * Hides both the loader and the list and ends every loading state, leaving isLoading false so
     * a later scroll or refresh can try again.
     */
    void showError(){
        prettyCreditLoader.setVisibility(View.GONE);
        prettyCreditsRecyclerView.setVisibility(View.GONE);
        prettyCreditsAdapter.finishFooterLoading();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here fails attachment for a host without the listener, instead of handing the
        // adapter a null.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the try block throws, HomePageActivity is started with NEW_TASK and CLEAR_TASK, which
        // replaces the current task with a new one rooted at that activity.
        try {
            Log.e("DEBUG", "onResume of Fragment");
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent;
            intent = new Intent().setClass(context, HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(BePrettyCreditsItem item);
    }

}
