/*
 * Backs a BaseAdapter list of venues. getView inflates or reuses a venue_item row, fills it from
 * the VenueItem at that position, and wires a favourites toggle and a tap that opens
 * VenueDetailActivity. The row's views are held in fields of the adapter rather than of the row,
 * and getView reassigns them on each call, so they point at the row it handled last. Click
 * listeners capture the item through a final local. mShowIndicators is fixed at construction and
 * gates the booking, private and position indicators.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;
import io.braneren.bepretty_clientes.view.components.FavoritesButtonView;

import java.util.List;

public class VenueItemsListAdapter extends BaseAdapter {

    private final static String TAG = "VenueAdapter";
    /***
     * Views binding
     */
    @BindView(R.id.venueImage)
    ImageView venuesImg;
    @BindView(R.id.distanceLabel)
    TextView distanceLabel;
    @BindView(R.id.venueName)
    TextView venueName;
    @BindView(R.id.ratingLayout)
    CustomStaticRatingBar ratingBar;
    @BindView(R.id.favoriteButton)
    FavoritesButtonView favoritesButtonView;
    private List<VenueItem> venuesList;
    private final Context context;
    private boolean mShowIndicators;

    public VenueItemsListAdapter(Context context, List<VenueItem> venuesList) {
        this.context = context;
        this.venuesList = venuesList;
        // The two-argument constructor always shows indicators.
        this.mShowIndicators = true;
    }

    public VenueItemsListAdapter(Context context, List<VenueItem> venuesList, boolean showIndicators) {
        this.context = context;
        this.venuesList = venuesList;
        this.mShowIndicators = showIndicators;
    }

    @Override
    public int getCount() {
        return this.venuesList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.venuesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final VenueItem item = this.venuesList.get(position);

        // Only a freshly inflated row gets padding. It is inflated with a null parent, so its root
        // layout params are not applied. dp values are turned into pixels: at density 2.0, px=10
        // and pxWH=24, giving padding left 10, top 12, right 24, bottom 12.
        if (null == view) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.venue_item, null);
            //Analogo al dp en java
            Resources r = view.getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
            int pxWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
            view.setPadding(px, pxWH / 2, pxWH, pxWH / 2);
            // This fills the adapter fields only for new rows; the findViewById calls below
            // reassign them for recycled rows too.
            ButterKnife.bind(this, view);
        }

        venuesImg = (ImageView) view.findViewById(R.id.venueImage);
        distanceLabel = (TextView) view.findViewById(R.id.distanceLabel);
        venueName = (TextView) view.findViewById(R.id.venueName);
        ratingBar = (CustomStaticRatingBar) view.findViewById(R.id.ratingLayout);
        favoritesButtonView = (FavoritesButtonView) view.findViewById(R.id.favoriteButton);
        View noBookingIndicator = view.findViewById(R.id.noBookingIndicator);
        View isPrivateIndicator = view.findViewById(R.id.isPrivateIndicator);
        // Both lookups use the same id, so the visibility and the text below apply to the one
        // view.
        View positionIndicator = view.findViewById(R.id.positionIndicatorText);
        TextView positionIndicatorText = (TextView) view.findViewById(R.id.positionIndicatorText);

        // The indicator shows only when indicators are enabled and the venue does not accept
        // reservations.
        noBookingIndicator.setVisibility(item.isAcceptsReservation() || !mShowIndicators ? View.GONE :View.VISIBLE);
        isPrivateIndicator.setVisibility(!item.isPrivate() || !mShowIndicators ? View.GONE : View.VISIBLE);

        // A null or zero position hides the indicator. Otherwise staff users see the number, for
        // example getString(recommended, " 3"), and other users see the label with an empty
        // argument.
        if (!mShowIndicators || item.getPosition() == null || item.getPosition() == 0) {
            positionIndicator.setVisibility(View.GONE);
        } else {
            positionIndicator.setVisibility(View.VISIBLE);
            // The current user is read through a new StorageAPI for each row that shows a
            // position.
            StorageAPI storageAPI = new StorageAPI(context);
            if (storageAPI.getUser().is_staff) {
                positionIndicatorText.setText(this.context.getString(R.string.recommended, " " + item.getPosition().toString()));
            } else {
                positionIndicatorText.setText(this.context.getString(R.string.recommended, ""));
            }
        }

        // Set item image
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            Picasso.with(this.context).
                    load(item.getImageUrl())
                    .placeholder(R.drawable.item_placeholder)
                    .into(venuesImg);
        } else {
            Picasso.with(this.context).load(R.drawable.item_placeholder).into(venuesImg);
        }

        // Set item distance
        if (item.getDistance() != null && !item.getDistance().isEmpty()) {
            distanceLabel.setVisibility(View.VISIBLE);
            try {
                // A numeric distance string is formatted by Libcomun; a non-numeric one is shown
                // as it came.
                distanceLabel.setText(Libcomun.formatDistanceKmtoKm(Double.parseDouble(item.getDistance())));
            } catch (NumberFormatException nfe) {
                distanceLabel.setText(item.getDistance());
            }
        } else {
            // This hides the label only; the branch above makes it visible again for a recycled
            // row whose item has a distance.
            distanceLabel.setVisibility(View.INVISIBLE);
        }
        // Set item Name
        if (item.getName() != null && !item.getName().isEmpty()) {
            venueName.setText(item.getName());
        } else {
            venueName.setText(R.string.no_information_available);
        }

        //rating
        ratingBar.setRating(Math.round(item.getRating()));

        // A new listener replaces the previous one on each getView call, so a recycled button
        // reports to the item now in that row. On a click it updates the item's flag and the
        // button, calls handleFavoriteStatus, then notifyDataSetChanged makes getView redraw every
        // row from the items.
        favoritesButtonView.setOnFavoritesResponseListener(new FavoritesButtonView.OnFavoritesClickListener() {
            @Override
            public void onFavoritesClickListener(boolean isFavorite) {
                item.setIsFavorited(isFavorite);
                favoritesButtonView.setFavorite(isFavorite);
                favoritesButtonView.handleFavoriteStatus(isFavorite, item);
                notifyDataSetChanged();
            }
        });

        // Both states are set explicitly because a recycled button may still show the previous
        // venue's state.
        if (item.getIsFavorited()) {
            favoritesButtonView.setFavorite(true);
        } else {
            favoritesButtonView.setFavorite(false);
        }


        // Binding onclick listener
        view.findViewById(R.id.venue_container).
                setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startVenueDetailActivity(item);
                            }
                        });
        return view;
    }

    /**
     * item.getId() must be an integer string; otherwise Integer.parseInt throws before tracking or
     * the activity start.
     */
    private void startVenueDetailActivity(VenueItem item) {
        String countryCode = Libcomun.getStoredCountryCode(context);
        //Analitycs track
        Analytics.getInstance().
                trackVenueSelected(
                        countryCode,
                        Integer.parseInt(item.getId()),
                        item.getName());
        String distance = "";
        // The distance is passed only when the venue has no name; for a named venue the extra is
        // an empty string.
        if (item.getName() == null || item.getName().isEmpty()) {
            distance = item.getDistance();
        }
        Intent venueIntent = new Intent().setClass(this.context, VenueDetailActivity.class);
        // The same name goes under two extra keys, so readers of either key find it.
        venueIntent.putExtra("venue_name", item.getName());
        venueIntent.putExtra("nombre_salon", item.getName());
        venueIntent.putExtra("venue_id", Integer.parseInt(item.getId()));
        venueIntent.putExtra("nombre_ubicacion", item.getAddress());
        // A freshly built Category goes with the intent, along with is_promocion set to false.
        venueIntent.putExtra("selected_category", new Category());
        venueIntent.putExtra("is_promocion", false);
        venueIntent.putExtra("distance", distance);
        this.context.startActivity(venueIntent);
    }


}
