/*
 * Shows a paged, pull-to-refresh timeline of events in a RecyclerView and leaves all data fetching
 * to the host activity through OnTimelineDataRequestListener. onAttach requires the host to
 * implement that interface, and onCreateView inflates the layout, shows the loader and connects
 * the adapter, paging scroll listener and swipe refresh to the shared mTimeline. Scrolling near
 * the end asks the host for the next page, and a swipe asks it to refresh. The host then feeds
 * results back through addElements, stopLoading, updateRecycleView and onRefreshLoadComplete.
 * Booking cancel and comment callbacks flag the matching event and redraw its row.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Event;
import io.braneren.bepretty_clientes.models.TimelineBooking;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Timeline;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.adapters.TimelineAdapter;
import io.braneren.bepretty_clientes.view.util.HomePageViewPagerHelper;

import java.util.ArrayList;

public class TimelineFragment extends Fragment {

    /**
     * Set in onAttach from the host context; every page request and refresh goes through it.
     */
    OnTimelineDataRequestListener onTimelineDataRequestListener;
    private RecyclerView timelineView;

    public TimelineAdapter timelineAdapter;

    public SwipeRefreshLayout refresher;

    ProgressBar mTimelineLoader;

    /**
     * The constructor gives this an empty element list, so the adapter and addElements have a list
     * to work with before any data arrives.
     */
    public Timeline mTimeline;
    public View emptyView;

    private LinearLayoutManager timelineLinearLayoutManager;
    /**
     * How close, in rows, the last visible row must be to the end before the next page is
     * requested; set to 3 in setScrollListener.
     */
    int visibleThreshold;
    /**
     * True from startLoading until stopLoading; while true the scroll listener sends no page
     * requests.
     */
    Boolean isLoading = false;
    Boolean isRefreshing = false;

    public View rootView;

    public Activity timelineActivity;

    public interface OnTimelineDataRequestListener {
        public void onTimelineRefresh();
        public void getNextPage(PageRequest request);
    }

    public TimelineFragment() {
        mTimeline = new Timeline();
        mTimeline.elements = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener; a failed cast is rethrown as a
            // ClassCastException that includes the context's description.
            onTimelineDataRequestListener = (OnTimelineDataRequestListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTimelineRefreshListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.timeline_fragment, container, false);

        emptyView = rootView.findViewById(R.id.empty_view);

        setupProgressBar();
        // Marks isLoading as true and shows the loader, so no page request can fire until the host
        // calls stopLoading after the first load.
        startLoading();

        refresher = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        timelineView = (RecyclerView) rootView.findViewById(R.id.timelineRecyclerView);

        final ViewPager viewPager = HomePageViewPagerHelper.getViewPager(getContext());
        if (viewPager != null) {
            // Drop the pager's shadow while the list is scrolled away from the top
            timelineView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // setElevation requires API 21; on older devices the pager's elevation is left
                    // unchanged. canScrollVertically(-1) is true when rows lie above the top edge;
                    // at the top the elevation is set to 4dp converted to pixels.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (timelineView.canScrollVertically(-1)) {
                            viewPager.setElevation(0);
                        } else {
                            viewPager.setElevation(Utils.dipToPixels(getContext(), 4));
                        }
                    }
                }
            });
        }
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), timelineView);
        // The later setLayoutManager call replaces this manager, and the paging listener reads its
        // counts from that replacement.
        LinearLayoutManager contextManager = new LinearLayoutManager(getContext());
        timelineView.setLayoutManager(contextManager);
        timelineView.setHasFixedSize(false);
        timelineView.addItemDecoration(new MaterialViewPagerHeaderDecorator());

        timelineLinearLayoutManager = new LinearLayoutManager(getActivity());
        timelineView.setLayoutManager(timelineLinearLayoutManager);

        timelineActivity = getActivity();

        initializeAdapter(timelineActivity);
        setScrollListener();
        setRefreshListener();

        // Makes the activity's whole window resize when the soft keyboard opens, not just this
        // fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a timeline screen visit each time the pager makes this fragment visible.
        if (isVisibleToUser)
            Analytics.getInstance().trackDidEnterTimelineScreen();
    }

    private void setupProgressBar() {
        mTimelineLoader = (ProgressBar) rootView.findViewById(R.id.timelineLoader);
        // Tints the spinner's indeterminate drawable with the brand colour.
        mTimelineLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.brand), PorterDuff.Mode.SRC_ATOP);
    }

    private void setScrollListener() {

        visibleThreshold = 3;

        timelineView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = timelineLinearLayoutManager.getItemCount();
                int lastVisibleItem = timelineLinearLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 items, last visible position 17 gives 20 <= 17 + 3, so a page
                // is requested; at position 16, 20 <= 19 fails.
                if (mTimeline != null && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)
                        && mTimeline.hasNextPage()) {
                    // isLoading is set before the request so further scroll events do not send the
                    // same page request again.
                    startLoading();

                    onTimelineDataRequestListener.getNextPage(mTimeline.nextPage());
                }
            }
        });

    }

    public void setRefreshListener() {
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the host's refresh is triggered here; the refresh spinner is stopped later
                // in onRefreshLoadComplete.
                startLoading();
                isRefreshing = true;
                onTimelineDataRequestListener.onTimelineRefresh();
            }
        });
    }

    private void initializeAdapter(Activity activity){
        // The adapter is created only once and wraps mTimeline itself, so later changes to its
        // element list appear after a notify call.
        if (rootView != null) {
            if (timelineView.getAdapter() == null) {
                timelineAdapter = new TimelineAdapter(mTimeline, activity, new DataUpdatedListener() {
                    @Override
                    public void onUpdate(Object data) {
                        // Any data update reported by the adapter causes a full timeline refresh
                        // through the host.
                        onTimelineDataRequestListener.onTimelineRefresh();
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        // Null or empty error messages are dropped without showing a toast.
                        if (errorMessage != null && !errorMessage.isEmpty())
                            Toast.makeText(timelineView.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
                timelineView.setAdapter(timelineAdapter);
            }
            timelineView.getAdapter().notifyDataSetChanged();
        }
    }

    public void refresh() {
        // Requires onCreateView to have run, since timelineView and its adapter are set there.
        timelineView.getAdapter().notifyDataSetChanged();
    }

    private void startProgressBarAnimation() {
        if (mTimelineLoader != null) {
            mTimelineLoader.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgressBarAnimation() {
        if (mTimelineLoader != null) {
            mTimelineLoader.setVisibility(View.GONE);
        }
    }

    public void startLoading() {
        isLoading = true;
        startProgressBarAnimation();
    }

    public void stopLoading() {
        isLoading = false;
        stopProgressBarAnimation();
    }

    public void onRefreshLoadComplete() {
        updateRecycleView();
        this.isRefreshing = false;
        // The null check lets the host call this even before the view has been created.
        if (refresher != null) refresher.setRefreshing(false);
    }

    public void updateRecycleView(){
        if (timelineView != null) {
            // Only timelineView is checked; the adapter is assumed to be set, which
            // initializeAdapter does in onCreateView.
            timelineView.getAdapter().notifyDataSetChanged();
        }
    }

    public void addElements(Timeline t) {
        // Appends to the shared list without removing duplicates; the rows update only after a
        // later notify call such as updateRecycleView.
        mTimeline.getElements().addAll(t.getElements());
    }

    public void onBookingsCanceled(TimelineBooking booking) {
        if(mTimeline != null){
            // index tracks the loop's position so the matching row can be redrawn; only the first
            // event with the same booking id is changed.
            int index = 0;
            for (Event e : mTimeline.getElements()) {
                if (e.activity.timelineBooking.id == booking.id) {
                    // The flag is set on the shared event object, and the set call then stores
                    // that same object back at its position.
                    mTimeline.getElements().get(index).activity.timelineBooking.is_canceled = true;
                    mTimeline.getElements().set(index, e);
                    break;
                }
                index++;
            }
            // index is the matched row's position; when no event matches, the loop leaves it equal
            // to the list size.
            if(timelineView != null)
                timelineView.getAdapter().notifyItemChanged(index);
        }
    }

    public void onBookingComment(TimelineBooking booking) {
        if(mTimeline != null){
            // Finds the event by booking id in the same way as the cancel case, but marks the
            // booking as commented.
            int index = 0;
            for (Event e : mTimeline.getElements()) {
                if (e.activity.timelineBooking.id == booking.id) {
                    mTimeline.getElements().get(index).activity.timelineBooking.hasComment = true;
                    mTimeline.getElements().set(index, e);
                    break;
                }
                index++;
            }
            if(timelineView != null)
                timelineView.getAdapter().notifyItemChanged(index);
        }
    }

}
