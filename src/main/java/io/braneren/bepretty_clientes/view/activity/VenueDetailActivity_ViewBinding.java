/*
 * Binds VenueDetailActivity's view fields to the views of a layout and wires its favorite button
 * to toggleFavoriteVenue; unbind undoes both. Each lookup throws, naming the field, when the id is
 * missing or the view has another type, so the layout must hold all ten views. The favorite
 * button's view is kept apart so unbind can take its listener off.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.BePrettyMaterialViewPager;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;

public class VenueDetailActivity_ViewBinding implements Unbinder {
  private VenueDetailActivity target;

  private View favoriteButtonView;

  @UiThread
  public VenueDetailActivity_ViewBinding(VenueDetailActivity target) {
    // With no source given, the activity's whole window is searched, so this form works only once
    // the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VenueDetailActivity_ViewBinding(final VenueDetailActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.material_view_pager, "field 'pager'", BePrettyMaterialViewPager.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
    target.venueAddress = Utils.findRequiredViewAsType(source, R.id.venue_address, "field 'venueAddress'", TextView.class);
    target.venueRating = Utils.findRequiredViewAsType(source, R.id.venue_rating, "field 'venueRating'", CustomStaticRatingBar.class);
    target.venueDiscountLabel = Utils.findRequiredViewAsType(source, R.id.venue_discount_label, "field 'venueDiscountLabel'", TextView.class);
    target.venueDiscountIcon = Utils.findRequiredViewAsType(source, R.id.venue_discount_icon, "field 'venueDiscountIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.favorite_button, "field 'mFavoriteButton' and method 'toggleFavoriteVenue'");
    // The view is found once and then cast, because it serves both the field and the click method.
    target.mFavoriteButton = Utils.castView(view, R.id.favorite_button, "field 'mFavoriteButton'", RelativeLayout.class);
    favoriteButtonView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before it re-enables
    // itself, so a quick double tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFavoriteVenue();
      }
    });
    target.mFavoriteLabel = Utils.findRequiredViewAsType(source, R.id.favorite_label, "field 'mFavoriteLabel'", TextView.class);
    target.mSavingFavoriteLoader = Utils.findRequiredViewAsType(source, R.id.saving_favorite, "field 'mSavingFavoriteLoader'", ProgressBar.class);
    target.venueMainImage = Utils.findRequiredViewAsType(source, R.id.venue_main_image, "field 'venueMainImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VenueDetailActivity target = this.target;
    // A second unbind is refused, because the first has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.venueName = null;
    target.venueAddress = null;
    target.venueRating = null;
    target.venueDiscountLabel = null;
    target.venueDiscountIcon = null;
    target.mFavoriteButton = null;
    target.mFavoriteLabel = null;
    target.mSavingFavoriteLoader = null;
    target.venueMainImage = null;

    // Removing the listener ends the view's hold on the activity through the captured target.
    favoriteButtonView.setOnClickListener(null);
    favoriteButtonView = null;
  }
}
