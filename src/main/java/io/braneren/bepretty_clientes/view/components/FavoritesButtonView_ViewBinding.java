/*
 * Connects a FavoritesButtonView to its layout with ButterKnife. The constructor looks up three
 * child views by id and stores them in the target's fields. It sends clicks on the saved layout to
 * removeFavorite and clicks on the unsaved layout to markAsFavorite. The two clickable views are
 * also kept here so that unbind can detach their listeners after clearing the target's fields.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class FavoritesButtonView_ViewBinding implements Unbinder {
  private FavoritesButtonView target;

  private View view2131231415;

  private View view2131231604;

  /**
   * With no separate source view, the ids are looked up inside the target view itself.
   */
  public FavoritesButtonView_ViewBinding(FavoritesButtonView target) {
    this(target, target);
  }

  public FavoritesButtonView_ViewBinding(final FavoritesButtonView target, View source) {
    this.target = target;

    target.favoriteButton = Utils.findRequiredView(source, R.id.favoriteButtonContainer, "field 'favoriteButton'");
    View view;
    // findRequiredView throws if the id is absent, so a layout without this child fails at bind
    // time rather than later.
    view = Utils.findRequiredView(source, R.id.savedFavoriteLayout, "field 'savedFavoriteLayout' and method 'removeFavorite'");
    target.savedFavoriteLayout = Utils.castView(view, R.id.savedFavoriteLayout, "field 'savedFavoriteLayout'", RelativeLayout.class);
    view2131231415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.unsavedFavoriteLayout, "field 'unsavedFavoriteLayout' and method 'markAsFavorite'");
    target.unsavedFavoriteLayout = Utils.castView(view, R.id.unsavedFavoriteLayout, "field 'unsavedFavoriteLayout'", RelativeLayout.class);
    view2131231604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.markAsFavorite();
      }
    });
  }

  @Override
  public void unbind() {
    FavoritesButtonView target = this.target;
    // target is cleared first, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoriteButton = null;
    target.savedFavoriteLayout = null;
    target.unsavedFavoriteLayout = null;

    view2131231415.setOnClickListener(null);
    view2131231415 = null;
    view2131231604.setOnClickListener(null);
    view2131231604 = null;
  }
}
