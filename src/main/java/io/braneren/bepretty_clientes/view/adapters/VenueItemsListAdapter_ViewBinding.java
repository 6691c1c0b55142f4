/*
 * Binds the five view fields of a VenueItemsListAdapter to child views of a source view by
 * resource id, and nulls them again on unbind. The constructor fills every field at once. unbind
 * works only once, because it clears its own target first.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;
import io.braneren.bepretty_clientes.view.components.FavoritesButtonView;

public class VenueItemsListAdapter_ViewBinding implements Unbinder {
  private VenueItemsListAdapter target;

  public VenueItemsListAdapter_ViewBinding(VenueItemsListAdapter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when source lacks this id or the view has another class,
    // naming the quoted field in the message.
    target.venuesImg = Utils.findRequiredViewAsType(source, R.id.venueImage, "field 'venuesImg'", ImageView.class);
    target.distanceLabel = Utils.findRequiredViewAsType(source, R.id.distanceLabel, "field 'distanceLabel'", TextView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingBar'", CustomStaticRatingBar.class);
    target.favoritesButtonView = Utils.findRequiredViewAsType(source, R.id.favoriteButton, "field 'favoritesButtonView'", FavoritesButtonView.class);
  }

  @Override
  public void unbind() {
    VenueItemsListAdapter target = this.target;
    // A repeated unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venuesImg = null;
    target.distanceLabel = null;
    target.venueName = null;
    target.ratingBar = null;
    target.favoritesButtonView = null;
  }
}
