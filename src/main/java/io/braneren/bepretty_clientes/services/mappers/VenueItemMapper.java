/*
 * Builds list-row VenueItems either from full Venue objects or from search-result venues,
 * formatting distance and rounding rating for display. Search venues go through getVenueItem,
 * which reads address, discounts, rating and flags from the venue's extra info. A search venue is
 * marked as a favorite when its id appears in the user's favorite venues.
 */
package io.braneren.bepretty_clientes.services.mappers;

import android.content.Context;

import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.ExtraInfoVenue;
import io.braneren.bepretty_clientes.models.FavoriteVenue;
import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.SearchObjectVenue;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.util.ArrayList;
import java.util.List;

public class VenueItemMapper {

    /**
     * Maps each search venue in order, checking it against the given user's favorites.
     */
    public List<VenueItem> searchObjectVenuesToVenueItems(Context context, List<SearchObjectVenue> searchVenues,
                                                          User user) {
        List<VenueItem> venueItems = new ArrayList();
        for (SearchObjectVenue venue : searchVenues) {
            VenueItem venueItem = getVenueItem(venue, checkIfVenueIsFavorite(venue, user.favorite_venues));
            venueItems.add(venueItem);
        }
        return venueItems;
    }

    public List<VenueItem> venueToVenueItem(List<Venue> venues) {
        List<VenueItem> venueItems = new ArrayList<>();
        for(Venue venue : venues) {
            VenueItem venueItem = new VenueItem();
            // Only the first discount is shown, and only when the array is non-empty. The rating
            // is rounded, so 4.5 becomes 5.
            venueItem.setId("" + venue.id)
                    .setName(venue.name)
                    .setAddress(venue.address)
                    .setDistance(Libcomun.distanceFormated(venue.distance))
                    .setRating(Math.round(venue.ratingDecimal))
                    .setDiscount((venue.discounts != null && venue.discounts.length > 0) ? venue.discounts[0] : null)
                    .setImageUrl(venue.getMainImage())
                    .setUriResource(venue.getResourceUri());
            venueItems.add(venueItem);
        }
        return venueItems;
    }

    /**
     * The user is loaded from storage only when a context is given; without a user, no venue is
     * marked as a favorite.
     */
    public List<VenueItem> searchObjectToVenueItems(final Context context, final List<SearchObject> searchObjectList) {
        List<VenueItem> venueItems = new ArrayList<>();

        User user = null;
        if (context != null) {
            user = new StorageAPI(context).getUser();
        }

        for (SearchObject searchObject : searchObjectList) {
            // Null entries stay in the output as null items, while search objects that are not
            // venues are dropped. The output can therefore be shorter than the input.
            if (searchObject == null) {
                venueItems.add(null);
            } else if (searchObject instanceof SearchObjectVenue) {
                SearchObjectVenue venue = ((SearchObjectVenue) searchObject);
                VenueItem venueItem = getVenueItem(venue,
                        user != null && checkIfVenueIsFavorite(venue, user.favorite_venues));
                venueItems.add(venueItem);
            }
        }
        return venueItems;
    }

    /**
     * A missing thumbnail becomes an empty string, and a missing distance becomes empty text. The
     * uri is built from the id, so id 12 gives /api/v1/venues/12/. The rating is rounded in the
     * same way as for full venues.
     */
    private VenueItem getVenueItem(SearchObjectVenue venue, boolean isFavorite) {
        VenueItem venueItem = new VenueItem();
        ExtraInfoVenue extraInfoVenue = venue.getExtraInfoVenue();
        List<Discount> discounts = extraInfoVenue.getDiscounts();
        Discount mainDiscount = null;
        if (discounts != null && discounts.size() > 0) {
            mainDiscount = discounts.get(0);
        }

        String image = venue.getThumbnailLargeWide() == null ? "" : venue.getThumbnailLargeWide();
        float rating = extraInfoVenue.getRating();
        Double meters = venue.getDistance();
        String distance;
        if (meters == null) {
            distance = "";
        } else {
            distance = Libcomun.formatDistanceKmtoKm(meters);
        }
        venueItem.setAddress(extraInfoVenue.getAddress())
                .setDiscount(mainDiscount)
                .setDistance(distance)
                .setId("" + venue.getId())
                .setImageUrl(image)
                .setName(venue.getName())
                .setIsFavorited(isFavorite)
                .setUriResource("/api/v1/venues/" + venue.getId() +"/")
                .setRating(Math.round(rating))
                .setAcceptsReservation(venue.getExtraInfoVenue().isAccepts_reservation())
                .setIsPrivate(venue.getExtraInfoVenue().is_private())
                .setPosition(venue.getExtraInfoVenue().getPosition());
        return venueItem;
    }

    private boolean checkIfVenueIsFavorite(SearchObjectVenue venue, FavoriteVenue[] favoriteVenues) {
        boolean isFavorite = false;
        // Scans the favorites in order and stops at the first one whose id matches; an empty array
        // gives false.
        for (FavoriteVenue venueFav : favoriteVenues) {
            if (venueFav.id == venue.getId()) {
                isFavorite = true;
                break;
            }
        }

        return isFavorite;
    }
}
