/*
 * A favorite toggle for a venue. setFavorite switches between the saved and unsaved layouts.
 * markAsFavorite and removeFavorite only pass a boolean to the registered listener.
 * handleFavoriteStatus builds a Venue from a VenueItem and asks the repository to add or remove
 * it, and the repository callback then updates the stored user's favorite_venues array and saves
 * it through StorageAPI. The view never changes its own layouts from that result; callers call
 * setFavorite.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.SharedConstants;
import io.braneren.bepretty_clientes.models.FavoriteVenue;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.repositories.FavoriteVenuesRepository;
import io.braneren.bepretty_clientes.repositories.impl.FavoriteVenuesRepositoryImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesButtonView extends LinearLayout {

    View mView;
    private static final String TAG = "NeighborhoodView";
    /**
     * Each view creates its own repository instance.
     */
    FavoriteVenuesRepository mFavoriteVenuesRepository = new FavoriteVenuesRepositoryImpl();

    @BindView(R.id.unsaved_favorite_layout) RelativeLayout unsavedFavoriteLayout;
    @BindView(R.id.saved_favorite_layout) RelativeLayout savedFavoriteLayout;

    @BindView(R.id.favoriteButton) View favoriteButton;

    public interface OnFavoritesClickListener {
        void onFavoritesClickListener(boolean setFavorite);
    }

    OnFavoritesClickListener mOnFavoritesClickListener;

    public FavoritesButtonView(Context context) {
        super(context);
        init(context);
    }

    public FavoritesButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoritesButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mView = inflate(getContext(), R.layout.favorite_button_layout, this);
        ButterKnife.bind(this, mView);
        // SharedConstants.hasFavorites is read only once, at inflation; a later change does not
        // show or hide the button.
        favoriteButton.setVisibility((SharedConstants.hasFavorites) ? VISIBLE : GONE);
    }

    public void setFavorite(boolean setFavorite){
        if(setFavorite){
            savedFavoriteLayout.setVisibility(VISIBLE);
            unsavedFavoriteLayout.setVisibility(GONE);
        } else {
            savedFavoriteLayout.setVisibility(GONE);
            unsavedFavoriteLayout.setVisibility(VISIBLE);
        }
    }

    public void handleFavoriteStatus(boolean markAsFavorite, VenueItem mVenueItem) {
        Venue favoriteVenue = new Venue();
        // The id stays 0 when the item's id is null or empty; "42" becomes 42. A non-numeric id
        // throws NumberFormatException from parseInt.
        int venueId = 0;

        if(mVenueItem.getId() != null && !mVenueItem.getId().isEmpty()) {
            venueId = Integer.parseInt(mVenueItem.getId());
        }

        favoriteVenue.setResourceUri(mVenueItem.getUriResource());
        favoriteVenue.id = venueId;

        // false removes the venue and true adds it; either callback then updates the locally
        // stored user.
        if(!markAsFavorite){
            mFavoriteVenuesRepository.removeFavorite(getContext(), favoriteVenue, new FavoriteVenuesRepository.FavoriteVenueCallback() {
                @Override
                public void done(Venue venue) {
                    onVenueUnfavorited(venue);
                }
            });
        } else {
            mFavoriteVenuesRepository.addFavorite(getContext(), favoriteVenue, new FavoriteVenuesRepository.FavoriteVenueCallback() {
                @Override
                public void done(Venue venue) {
                    onVenueFavorited(venue);
                }
            });
        }
    }

    public void setOnFavoritesResponseListener(OnFavoritesClickListener onFavoritesClickListener) {
        mOnFavoritesClickListener = onFavoritesClickListener;
    }

    /**
     * Only notifies the listener; storage and layouts are left to whoever handles the callback.
     */
    public void removeFavorite(){
        if(mOnFavoritesClickListener != null) {
            mOnFavoritesClickListener.onFavoritesClickListener(false);
        }
    }

    public void markAsFavorite(){
        if(mOnFavoritesClickListener != null) {
            mOnFavoritesClickListener.onFavoritesClickListener(true);
        }
    }

    /**
     * Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before appending.
     * There is no duplicate check, so a venue that is already listed is appended again.
     */
    public void onVenueFavorited(Venue venue){
        User currentUser = new StorageAPI(getContext()).getUser();
        List<FavoriteVenue> favoriteList = new ArrayList(Arrays.asList(currentUser.favorite_venues));

        FavoriteVenue selectedFavoriteVenue = new FavoriteVenue(venue);
        favoriteList.add(selectedFavoriteVenue);
        currentUser.favorite_venues = (FavoriteVenue[]) favoriteList.toArray(new FavoriteVenue[favoriteList.size()]);

        new StorageAPI(getContext()).saveUser(currentUser);
    }

    public void onVenueUnfavorited(Venue venue){
        User currentUser = new StorageAPI(getContext()).getUser();
        List<FavoriteVenue> favoriteList = new ArrayList(Arrays.asList(currentUser.favorite_venues));

        /* Remove if exists */
        for(FavoriteVenue favoriteVenue : favoriteList){
            // Only the first entry with a matching id is removed. The break stops iteration right
            // after remove, which would otherwise end in a ConcurrentModificationException on the
            // next step.
            if(favoriteVenue.id == venue.id){
                favoriteList.remove(favoriteVenue);
                break;
            }
        }

        // The user is saved even when no entry matched, so storage is rewritten with an unchanged
        // list.
        currentUser.favorite_venues = (FavoriteVenue[]) favoriteList.toArray(new FavoriteVenue[favoriteList.size()]);
        new StorageAPI(getContext()).saveUser(currentUser);
    }
}
