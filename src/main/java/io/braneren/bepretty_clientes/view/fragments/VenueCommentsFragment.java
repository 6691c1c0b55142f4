/*
 * Shows a venue's comments in a paged RecyclerView, with swipe-to-refresh, scroll-triggered
 * loading of further pages, and a button that opens a dialog to post a new comment. The fragment
 * subscribes itself to a CommentsRepository in onCreate. getVenueComments starts a fetch, and
 * onDataFetched receives each page, maps it to CommentItem rows and appends them to mCommentsList,
 * which the adapter displays. A null currentPage marks the first load, and isLoading blocks new
 * page requests while one is outstanding. A successfully posted comment is built locally from the
 * server response and the stored user, then placed at the top of the list.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Comment;
import io.braneren.bepretty_clientes.models.CommentItem;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.repositories.CommentsRepository;
import io.braneren.bepretty_clientes.repositories.impl.CommentsRepositoryImpl;
import io.braneren.bepretty_clientes.services.mappers.CommentItemMapper;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.adapters.VenueCommentsAdapter;
import io.braneren.bepretty_clientes.view.dialogs.VenueCommentDialog;

import java.util.ArrayList;

public class VenueCommentsFragment extends Fragment implements CommentsRepository.Listener {

  /**
   * Bundle keys under which newInstance stores its arguments. VENUE is read back in onCreate.
   */
  public static final String SOME_INT = "someInt";
  public static final String SOME_TITLE = "someTitle";
  public static final String VENUE = "venue";

  /**
   * Order value used for every request that starts from page zero, both the first load and a
   * refresh.
   */
  public static final String DEFAULT_ORDER = "-when";
  public static final int PAGE_SIZE = 10;

  /**
   * The next page is requested once the last visible row is within this many rows of the end. With
   * 10 items loaded, last visible position 8 gives 10 <= 9 (no load), while position 9 gives 10 <=
   * 10 (load).
   */
  private int visibleThreshold = 1;
  private int lastVisibleItem, totalItemCount;
  /**
   * Set when a fetch starts and cleared in onDataFetched. It keeps the scroll listener from
   * issuing overlapping page requests.
   */
  private boolean isLoading = false;

  RecyclerView mRecyclerView;
  FloatingActionButton mAddCommentButton;
  SwipeRefreshLayout mSwipeRefreshLayout;
  View loadingComments;

  ArrayList<CommentItem> mCommentsList;
  VenueCommentsAdapter mCommentsAdapter;
  Venue venue;
  /**
   * Handler for the share menu item, attached in onPrepareOptionsMenu. newInstance sets it
   * directly rather than through the arguments bundle.
   */
  MenuItem.OnMenuItemClickListener shareListener;
  Unbinder mUnbinder;
  /**
   * Last page received, or null before any page has arrived. Its nextPage supplies the request for
   * the following page.
   */
  Page<Comment> currentPage;
  Category selectedCategory;
  CommentsRepository mCommentsRepository;
  Context context;

  public VenueCommentsFragment() {
  }

  /**
   * Venue and category are serialized into the arguments bundle and read back in onCreate.
   */
  public static VenueCommentsFragment newInstance(int sectionNumber, String sectionName,
      Venue venue, Category selectedCategory, MenuItem.OnMenuItemClickListener shareListener) {
    VenueCommentsFragment fragment = new VenueCommentsFragment();
    fragment.shareListener = shareListener;
    Bundle args = new Bundle();
    args.putInt(SOME_INT, sectionNumber);
    args.putString(SOME_TITLE, sectionName);
    args.putSerializable("selected_category", selectedCategory);
    args.putSerializable(VENUE, venue);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The repository is created and subscribed here, before onCreateView issues the first fetch,
    // so onDataFetched can reach this fragment. onDestroy removes the subscription.
    context = getContext();
    selectedCategory =
        (Category) getArguments().getSerializable("selected_category");
    venue = (Venue) getArguments().getSerializable(VENUE);
    mCommentsRepository = new CommentsRepositoryImpl();
    mCommentsRepository.addListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.fragment_venue_detail_comentarios, container, false);

    setHasOptionsMenu(true);

    // Views must be bound before the setup calls below, because they all use the bound fields.
    mUnbinder = ButterKnife.bind(this, view);
    // Any failure during setup or the first request sends the user to HomePageActivity in a new
    // task that clears the back stack.
    try {
      setupAddCommentButton();
      initCommentsList();
      setSwipeLayoutListener();
      // With currentPage reset, onDataFetched clears the list before adding the first page. The
      // scroll listener also cannot load further pages until that page arrives.
      currentPage = null;
      getVenueComments(new PageRequest(PAGE_SIZE, 0, DEFAULT_ORDER));
    } catch (Exception exception) {
      exception.printStackTrace();
      Intent intent = new Intent().setClass(getActivity(), HomePageActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
    return view;
  }

  private void setSwipeLayoutListener() {
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refreshItems();
      }

      // Empties the visible list at once, then refetches page zero. currentPage is left as it is,
      // so onDataFetched simply appends to the emptied list.
      void refreshItems() {
        mCommentsList.clear();
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mCommentsRepository.setView(mSwipeRefreshLayout);
        getVenueComments(new PageRequest(PAGE_SIZE, 0, DEFAULT_ORDER));
      }
    });
  }

  /**
   * Shows the loading indicator and marks a fetch in progress. onDataFetched hides the indicator
   * and resets the flag.
   */
  private void getVenueComments(PageRequest pageRequest) {
    loadingComments.setVisibility(View.VISIBLE);
    isLoading = true;
    mCommentsRepository.fetchVenueComments(getContext(), venue.id, pageRequest);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // setUserVisibleHint can be called before onCreate has read venue from the arguments, hence
    // the null check.
    if (isVisibleToUser && venue!= null) {
      Analytics.getInstance().trackCommentsSection(venue.id, venue.name);
    }
  }

  private void initCommentsList() {
    mCommentsList = new ArrayList<>();
    // Registers the list with MaterialViewPagerHelper so the pager header follows this list's
    // scrolling.
    MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView);
    final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
    // The adapter is given mCommentsList itself, so edits to the list appear once the adapter is
    // notified or refreshed.
    mCommentsAdapter = new VenueCommentsAdapter(context, mCommentsList);
    mRecyclerView.setAdapter(mCommentsAdapter);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        totalItemCount = layoutManager.getItemCount();
        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Loads the next page only when all of these hold: no fetch is running, at least one page
        // has arrived, the end of the list is in view, and the current page reports a next page.
        if (!isLoading && currentPage != null && totalItemCount <= (lastVisibleItem + visibleThreshold)
            && currentPage.hasNextPage()) {
          getVenueComments(currentPage.nextPage());
        }
      }
    });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_share, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem item = menu.findItem(R.id.action_share);
    // The share action is bound to the listener each time the menu is prepared.
    item.setOnMenuItemClickListener(shareListener);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Redraws the rows whenever the fragment resumes.
    if (mRecyclerView.getAdapter() != null) {
      mRecyclerView.getAdapter().notifyDataSetChanged();
    }
    try {
      Log.e("DEBUG", "onResume of Fragment");
    } catch (Exception exception) {
      exception.printStackTrace();
      Intent intent = new Intent().setClass(getActivity(), HomePageActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
  }

  private void setupAddCommentButton() {
    mAddCommentButton.setColorNormal(
        ResourcesCompat.getColor(getResources(), R.color.brand, null));
    mAddCommentButton.setColorPressed(ResourcesCompat.getColor(getResources(), R.color.brand_dark, null));
    mAddCommentButton.setShadow(true);
    // Ties the button to the list so the button's visibility follows the list's scrolling.
    mAddCommentButton.attachToRecyclerView(mRecyclerView);
  }

  /**
   * Called through the binding's click listener on the add-comment button.
   */
  public void onClickAddComment() {
    final VenueCommentDialog venueCommentDialog =
        new VenueCommentDialog(context, venue.name, venue.address, venue.getResourceUri());
    // On a successful post, the dialog closes and updateComments turns the returned JSON into a
    // new top row.
    venueCommentDialog.setOnRatingSuccessful(new ObjectCallback<JsonObject>(context) {
      @Override protected Object processData(JsonObject result) {
        venueCommentDialog.dismiss();
        updateComments(result);
        return null;
      }
    });
    venueCommentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface dialogInterface) {
        venueCommentDialog.dismiss();
      }
    });
    venueCommentDialog.show();
  }

  @Override
  public void onDestroy() {
    // Clears the bound view fields and the button listener. unbind throws if called twice, so this
    // must remain the only call.
    mUnbinder.unbind();
    mCommentsRepository.removeListener(this);
    super.onDestroy();
  }

  private void updateComments(JsonObject result) {
    // The new row combines the locally stored user's name and avatar with the comment, rating and
    // timestamp from the server result.
    final StorageAPI storage = new StorageAPI(getContext());
    User user = storage.getUser();
    CommentItem commentItem = new CommentItem();
    commentItem.setUserName(user.first_name + " " + user.last_name);
    commentItem.setUserImage(user.getUserCommentAvatarThumbnail());
    // A failure in either call leaves the short date empty. If reading "when" fails, fullDate is
    // never set.
    try {
      commentItem.setDate(Libcomun.getDateMySQLFormat());
      commentItem.setFullDate(result.get("when").getAsString());
    } catch (Exception e) {
      commentItem.setDate("");
    }
    // Unlike "when", these two fields are read outside the try. A missing one ends the method with
    // an exception before the list changes.
    commentItem.setComment(result.get("comment").getAsString());
    commentItem.setRating(result.get("rating").getAsString());
    commentItem.setFirst_item(false);
    Analytics.getInstance().trackWriteComment(Libcomun.getStoredCountryCode(getContext()), venue.id, venue.name, commentItem.getRating());
    // A list that holds only the empty-state placeholder has it swapped for the new comment. An
    // empty list simply gets the new comment inserted.
    if (!mCommentsList.isEmpty() && mCommentsList.get(0) instanceof VenueCommentsAdapter.EmptyCommentItem) {
      mCommentsList.remove(0);
      mCommentsList.add(0, commentItem);
      // The placeholder row is replaced in place, so a change at position 0 is reported rather
      // than an insertion.
      mRecyclerView.getAdapter().notifyItemChanged(0);
    } else {
      mCommentsList.add(0, commentItem);
      // The new row is reported as inserted at the top, and the list scrolls up to show it.
      mRecyclerView.getAdapter().notifyItemInserted(0);
      mRecyclerView.scrollToPosition(0);
    }
  }

  @Override
  public void onDataFetched(Page<Comment> result) {
    // Clearing isLoading first lets the scroll listener request pages again.
    isLoading = false;
    // Only the load that follows onCreateView clears the list here. Later pages and refresh
    // results are appended.
    if (currentPage == null) {
      mCommentsList.clear();
    }
    currentPage = result;
    CommentItemMapper commentItemMapper = new CommentItemMapper();
    mCommentsList.addAll(commentItemMapper.commentToCommentItem(currentPage.getElements()));
    mCommentsAdapter.refresh();
    // Stops the swipe spinner and hides the loading view, for both first loads and refreshes.
    mSwipeRefreshLayout.setRefreshing(false);
    loadingComments.setVisibility(View.GONE);
  }
}
