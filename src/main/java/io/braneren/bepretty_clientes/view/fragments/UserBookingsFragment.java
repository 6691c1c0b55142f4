/*
 * Shows the stored user's bookings in a paged list with pull-to-refresh. onCreateView reads the
 * user, builds an adapter over the shared mBookingsList and requests the first page. getBookings
 * and the scroll listener both go through getData, whose reply fills mBookingsList with
 * categorized rows, counts future bookings for the tab badge and stores currentPage. currentPage
 * and isLoading decide when the next page may be requested. A booking id passed to refresh is
 * flashed and scrolled to by the layout manager once its row is laid out. Cancel and comment
 * callbacks replace the matching row in place.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.repositories.UserBookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserBookingRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.repositories.listeners.PageRetrievedListener;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.adapters.BookingsRecyclerAdapter;
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener;
import io.braneren.bepretty_clientes.view.util.CategorizedListBuilder;
import io.braneren.bepretty_clientes.view.util.Classificators.BookingClassificator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserBookingsFragment extends Fragment {

    /**
     * Sentinel for mSelectedBooking meaning that no row is waiting to be highlighted.
     */
    public static final int NO_BOOKING = -1;

    public UserBookingRepository mUserBookingRepository = new UserBookingRepositoryImpl();

    @BindView(R.id.recyclerView) public RecyclerView mBookingsListView;
    @BindView(R.id.swipeRefreshLayout) public SwipeRefreshLayout mSwipeRefreshLayout;

    Unbinder unbinder;
    /**
     * Holds mixed rows: Booking objects, the extra items returned by CategorizedListBuilder, or a
     * single plain Object when there are no bookings. The adapter is given this same instance, so
     * it is changed in place and followed by notify calls.
     */
    public List<Object> mBookingsList;
    /**
     * Booking id to flash and scroll to. It is set by refresh and reset to NO_BOOKING once that
     * row has flashed, or once loading has finished and the id is not in the list.
     */
    public int mSelectedBooking = NO_BOOKING;

    BookingsRecyclerAdapter mAdapter;

    User user;

    /**
     * The last page received, or null after a reset. While it is null the scroll listener requests
     * nothing, and an empty reply may add the placeholder row.
     */
    Page<Booking> currentPage;
    @BindView(R.id.loadingBookings) View loadingBookings;

    OnActionClickListener onClickSearch;

    /**
     * The next page is requested when the last visible position is within this many positions of
     * the end. With 10 items and position 9 visible, 10 <= 9 + 1, so a load starts.
     */
    private int visibleThreshold = 1;

    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;

    /**
     * The number of rows in classifier category 0 that are not canceled, summed across every page
     * received since the last getBookings. It is shown as the tab badge.
     */
    int futureBookingsCounter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_bookings_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);


        // The host context must implement OnActionClickListener, or this cast throws
        // ClassCastException.
        onClickSearch = (OnActionClickListener) getContext();

        Context context = getContext();
        user = new StorageAPI(context).getUser();
        // Without a stored user no adapter, layout manager or listener is set and no request is
        // made, because getData needs user.id. mAdapter stays null, so updateListView does
        // nothing.
        if (user == null) {
            return view;
        }

        currentPage = null;

        // Always answering false lets the refresh gesture start from any scroll position of the
        // list.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return false;
            }
        });

        mBookingsList = new ArrayList<>();
        mUserBookingRepository.setView(mSwipeRefreshLayout);

        // load initial items
        getBookings();

        // After every layout pass, a pending booking id is looked up again. The highlight
        // therefore happens once rows for the new data exist, and it retries on later passes if
        // the row was not attached yet.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                if(mSelectedBooking != NO_BOOKING)
                    highlightChangedBooking();
            }
        };

        mBookingsListView.setLayoutManager(layoutManager);
        mBookingsListView.setHasFixedSize(true);
        // The adapter shares mBookingsList. Its cancel and comment listeners hold the fragment
        // only weakly.
        mAdapter = new BookingsRecyclerAdapter(
                getActivity(),
                mBookingsList,
                new OnBookingCanceledListener(this),
                new OnBookingCommentedListener(this),
                onClickSearch
        );

        mBookingsListView.setAdapter(mAdapter);

        mBookingsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                // Paging waits for a first page and for any running request to finish. Only a page
                // that reports a next page leads to a further request.
                if (currentPage != null && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (currentPage.hasNextPage()) {
                        getData(currentPage.nextPage());
                    }
                }
            }
        });

        setSwipeLayoutListener();

        return view;
    }

    public void getBookings() {

        // A reload starts again at offset 0 and rebuilds the list, so the count is summed again
        // from zero.
        futureBookingsCounter = 0;

        int page_size = 10;
        int offset = 0;
        // First page: 10 items from offset 0, sorted by start_date descending. Later pages come
        // from currentPage.nextPage().
        PageRequest pageRequest = new PageRequest(page_size, offset, "-start_date"); //Future > past
        getData(pageRequest);
    }

    public void setOnClickSearch(OnActionClickListener onClickSearch) {
        this.onClickSearch = onClickSearch;
    }

    /**
     * Sets isLoading until the reply arrives; a failed request answers with a null page, which
     * ends the load and keeps the rows shown.
     */
    private void getData(final PageRequest pageRequest) {

        // Set before the request so that the scroll listener and refresh do not start a second
        // request while this one is pending.
        isLoading = true;

        // When the swipe indicator is already spinning, the separate loading view stays hidden so
        // only one indicator shows.
        if( !mSwipeRefreshLayout.isRefreshing() ) {
            loadingBookings.setVisibility(View.VISIBLE);
        }

        Context context = getContext();
        // The user is non-null here: refresh requires mBookingsList, which onCreateView creates
        // only after the user check passes.
        mUserBookingRepository.findAllByUserId(user.id, pageRequest, context.getApplicationContext(), new PageRetrievedListener<Booking>() {
            @Override
            public void onPageRetrieved(Page<Booking> page) {

                Context context = getContext();
                // The reply can arrive after the fragment is detached or its view is destroyed;
                // then the reply is dropped and isLoading remains true.
                if (context == null || mSwipeRefreshLayout == null) return;

                isLoading = false;

                mSwipeRefreshLayout.setRefreshing(false);

                if (page == null) {
                    loadingBookings.setVisibility(View.GONE);
                    return;
                }

                // Offset 0 means a first load or a refresh, so the old rows are cleared before the
                // new ones are added. Later pages append.
                if( pageRequest.getOffset() == 0 ) {
                    mBookingsList.clear();
                }

                // The placeholder is added only when the first page since a reset is empty and the
                // list is empty. An empty later page adds nothing.
                if (currentPage == null && page.size() == 0 && mBookingsList.size()==0) {
                    mBookingsList.add(new Object());
                } else if (page.size() != 0) {

                    // The builder receives the rows already present together with the new
                    // elements. Its result is appended, not used to replace the list.
                    List newItems = new CategorizedListBuilder<>(Booking.class)
                            .buildCategorizedList(
                                    context.getApplicationContext(),
                                    page.getElements(),
                                    new BookingClassificator(),
                                    mBookingsList
                            );

                    // Each booking is classified again to count it. Canceled bookings are skipped
                    // even when they are in category 0.
                    for (Booking booking : page.getElements()) {
                        int bookingCategory = new BookingClassificator().classify(context, booking);
                        if (bookingCategory == 0 && ! booking.is_canceled) {
                            futureBookingsCounter++;
                        }
                    }


                    mBookingsList.addAll(newItems);
                }

                // Stored only after the list is updated, so the next scroll check pages forward
                // from this reply.
                currentPage = page;

                loadingBookings.setVisibility(View.GONE);
                updateListView();

            }
        });
    }

    private void updateListView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            updateBookingTabBadge();
        }
    }

    public void updateBookingTabBadge() {
        // The class must equal HomePageActivity exactly, so a subclass gets no badge. A count of 0
        // sets null badge text.
        if (getActivity().getClass() == HomePageActivity.class) {
            HomePageActivity hpa = (HomePageActivity) getActivity();

            if (futureBookingsCounter > 0) {
                hpa.getTabLayout().setBadgeText(HomePageActivity.USER_BOOKINGS_TAB, "" + futureBookingsCounter);
            } else {
                hpa.getTabLayout().setBadgeText(HomePageActivity.USER_BOOKINGS_TAB, null);
            }

        }
    }

    /**
     * The call is ignored while loading, before the list exists, or when the fragment is detached.
     * Otherwise the id is stored and the reload's layout passes highlight it.
     */
    public void refresh(int id_new_booking) {
        Context context = getContext();
        if (!isLoading && mBookingsList != null && context != null) {
            mSelectedBooking = id_new_booking;
            currentPage = null;
            mSwipeRefreshLayout.setRefreshing(true);
            getBookings();
        }
    }

    private void setSwipeLayoutListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Clearing currentPage lets an empty reply show the placeholder again and pauses
                // scroll paging until the first page arrives.
                currentPage = null;
                getBookings();
            }
        });
    }

    /**
     * List indexes equal adapter positions, so the index i found here is used directly with
     * findViewByPosition.
     */
    public void highlightChangedBooking() {
        if(mBookingsList.size() == 0){
            return;
        }

        // If no Booking matches, i ends equal to the list size: nothing flashes or scrolls, and
        // once the pages are in the id is dropped, as the booking is not on them.
        int i = 0;
        for (Object item : mBookingsList) {
            if( item instanceof Booking ){
                if( ((Booking)item).id == mSelectedBooking ) {
                    break;
                }
            }

            i++;
        }

        if (i == mBookingsList.size()) {
            if (!isLoading) mSelectedBooking = NO_BOOKING;
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mBookingsListView.getLayoutManager();
        View itemView = layoutManager.findViewByPosition(i);

        // The flash runs only if the row is attached; otherwise the id is kept and a later layout
        // pass tries again.
        if( itemView != null ) {
            CardView cv = itemView.findViewById(R.id.container);
            startColorAnimation(cv);
            mSelectedBooking = NO_BOOKING;
        }

        // Position 1 is the measuring row: every row is taken to be its height. If it is not
        // attached, no scroll happens.
        itemView = layoutManager.findViewByPosition(1);

        if( itemView == null ) {
            return;
        }

        int headerValue = (int) Utils.dpToPx(50, getContext());

        int height =  itemView.getHeight();
        int top = itemView.getTop();

        // Scroll distance is top + height × (i − 1) − 50dp. For example, with top 100, height 200,
        // i = 5 and 50dp = 150px, that gives 100 + 800 − 150 = 750px.
        int selectedBookingTop = top + ( height * ( (i-1) ) ) - ( headerValue );

        mBookingsListView.smoothScrollBy(0, selectedBookingTop);

    }

    private void startColorAnimation(CardView cv) {

        if( cv == null ) {
            return;
        }

        // The card goes from white to brand_light_alpha in 600 ms and then reverses once, for 1200
        // ms in total.
        ValueAnimator colorAnimation = ObjectAnimator.ofInt(cv, "cardBackgroundColor", ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.brand_light_alpha));
        colorAnimation.setDuration(600); // milliseconds
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setRepeatCount(1);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        ValueAnimator alphaAnimator = ObjectAnimator.ofInt(cv, "alpha", 1, 0, 1);
        alphaAnimator.setDuration(600); // milliseconds
        alphaAnimator.setEvaluator(new ArgbEvaluator());
        alphaAnimator.setRepeatCount(1);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.start();

        colorAnimation.start();
    }

    /**
     * The passed booking is marked canceled and takes the place of the row with the same id. That
     * position is then refreshed.
     */
    public void onBookingsCanceled(Booking booking) {
        if (mBookingsList != null) {
            int i = 0;
            for (Object item : mBookingsList) {
                if( item instanceof Booking ) {
                    if (((Booking)item).id == booking.id) {
                        booking.is_canceled = true;
                        mBookingsList.set(i, booking);
                        break;
                    }
                }

                i++;
            }
            mBookingsListView.getAdapter().notifyItemChanged(i);
        }
    }

    /**
     * The row with the same id is replaced by the updated booking, and its position is refreshed.
     */
    public void onBookingComment(Booking booking) {
        if (mBookingsList != null) {
            int i = 0;
            for (Object item : mBookingsList) {
                if( item instanceof Booking ) {
                    if (((Booking)item).id == booking.id) {
                        mBookingsList.set(i, booking);
                        break;
                    }
                }

                i++;
            }
            mBookingsListView.getAdapter().notifyItemChanged(i);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Context context = getContext();
        if (isVisibleToUser) {
            // The analytics event is sent each time the page becomes visible.
            Analytics.getInstance().trackDidEnterUserBookingsScreen();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null. The booking reply checks mSwipeRefreshLayout for
        // null to detect that the view is gone.
        unbinder.unbind();
        unbinder = null;
    }


    /**
     * Static, with a weak reference, so a pending repository callback does not keep the fragment
     * reachable. Updates are forwarded only while the fragment is attached and its list view is
     * bound.
     */
    private static class OnBookingCanceledListener implements DataUpdatedListener<Booking> {
        final WeakReference<UserBookingsFragment> mFragment;
        OnBookingCanceledListener(UserBookingsFragment activity) {
            mFragment = new WeakReference<>(activity);
        }

        @Override
        public void onUpdate(Booking booking) {
            UserBookingsFragment fragment = mFragment.get();
            if( fragment != null && fragment.getActivity() != null && fragment.mBookingsListView != null ) {
                fragment.onBookingsCanceled(booking);
            }
        }

        @Override
        public void onFail(String msg) {
            // A toast is shown only for a non-empty message and only while the fragment still has
            // a context.
            if( msg != null && !msg.isEmpty() ) {
                UserBookingsFragment fragment = mFragment.get();
                if( fragment != null && fragment.getContext() != null ) {
                    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Same as the cancel listener, but it forwards updates to onBookingComment.
     */
    private static class OnBookingCommentedListener implements DataUpdatedListener<Booking> {
        final WeakReference<UserBookingsFragment> mFragment;
        OnBookingCommentedListener(UserBookingsFragment activity) {
            mFragment = new WeakReference<>(activity);
        }

        @Override
        public void onUpdate(Booking booking) {
            UserBookingsFragment fragment = mFragment.get();
            if( fragment != null && fragment.getActivity() != null && fragment.mBookingsListView != null ) {
                fragment.onBookingComment(booking);
            }
        }

        @Override
        public void onFail(String msg) {
            if( msg != null && !msg.isEmpty() ) {
                UserBookingsFragment fragment = mFragment.get();
                if( fragment != null && fragment.getContext() != null ) {
                    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
