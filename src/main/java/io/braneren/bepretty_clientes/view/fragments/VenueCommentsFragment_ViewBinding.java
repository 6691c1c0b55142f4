/*
 * Attaches a VenueCommentsFragment to its layout. The constructor looks up the comment list, the
 * add-comment button, the swipe layout and the loading view by id and stores them in the fragment.
 * It also routes debounced button clicks to onClickAddComment. unbind nulls those fields and
 * detaches the click listener, and it may be called only once.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnykov.fab.FloatingActionButton;

import io.braneren.bepretty_clientes.R;

public class VenueCommentsFragment_ViewBinding implements Unbinder {
  private VenueCommentsFragment target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View fabView;

  public VenueCommentsFragment_ViewBinding(final VenueCommentsFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.commentsList, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the mAddCommentButton field and the click binding. The lookup fails
    // with an error naming both if the id is missing.
    view = Utils.findRequiredView(source, R.id.fab, "field 'mAddCommentButton' and method 'onClickAddComment'");
    target.mAddCommentButton = Utils.castView(view, R.id.fab, "field 'mAddCommentButton'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddComment();
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loadingComments = Utils.findRequiredView(source, R.id.loadingComments, "field 'loadingComments'");
  }

  @Override
  public void unbind() {
    VenueCommentsFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAddCommentButton = null;
    target.mSwipeRefreshLayout = null;
    target.loadingComments = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
