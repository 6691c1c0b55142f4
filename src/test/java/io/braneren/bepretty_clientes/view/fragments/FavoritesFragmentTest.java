/*
 * Favourites two venues from home's recommended list through their detail screens, then opens a
 * fresh home on the favourites tab. tapFavourite opens a row's venue and taps the favourite button
 * a given number of times, waiting out each save. The venue tapped once is expected in the list
 * and in the account's favourite_venues; the one tapped twice is expected in neither. Both checks
 * match on the venue names that tapFavourite returns.
 */
package io.braneren.bepretty_clientes.view.fragments;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;

/** The favourites tab after venues were favourited, and one un-favourited, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    @Test
    public void favouritesTabShowsTheVenuesFavouritedAndNotTheOneUnfavourited() throws Exception {
        AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        // Row 0 is tapped once, which adds it; row 1 is tapped twice, which adds it and then
        // removes it again.
        String kept = tapFavourite(home, 0, 1), dropped = tapFavourite(home, 1, 2);

        // A second launch builds a new home, so the favourites tab loads after both venues were
        // saved.
        HomePageActivity again = (HomePageActivity) AppDriver.launch();
        again.tabLayout.getTabAt(HomePageActivity.FAVORITES_TAB).select();
        View list = again.findViewById(R.id.favoriteVenuesList);
        idle(() -> texts(list).contains(kept));
        assertTrue(texts(list).contains(kept));
        // The kept venue is awaited first, so the absence of the dropped one is checked on a list
        // that has loaded.
        assertFalse(texts(list).contains(dropped));
        // The names are searched in the raw JSON text of the account's favourite_venues.
        String held = backend("/api/v1/accounts/" + AppDriver.EMAIL + "/").get("favorite_venues").toString();
        assertTrue(held.contains(kept));
        assertFalse(held.contains(dropped));
    }

    /** Opens the venue of home's recommended row {@code row}, taps its favourite button {@code taps} times; its name. */
    private static String tapFavourite(HomePageActivity home, int row, int taps) throws Exception {
        RecyclerView venues = home.findViewById(R.id.recommendedVenuesList);
        // Waits for more children than the row index, so getChildAt(row) has a view to return.
        idle(() -> venues.getChildCount() > row);
        venues.getChildAt(row).findViewById(R.id.venue_container).performClick();
        VenueDetailActivity venue = AppDriver.next(home);
        idle(() -> venue.venue != null);
        for (int i = 0; i < taps; i++) {
            venue.findViewById(R.id.favorite_button).performClick();
            // The saving indicator stays visible while a tap's request runs; the next tap waits
            // until it is hidden.
            idle(() -> venue.findViewById(R.id.saving_favorite).getVisibility() != View.VISIBLE);
            // A short pause after each save before the next tap, or before leaving the screen.
            AppDriver.idleFor(200);
        }
        return venue.venue.name;
    }
}
