/*
 * Walks from a logged-in home's search tab to MapActivity, picks Providencia in the neighbourhood
 * dialog, and checks that the venue carousel shows every venue the backend's search returns for
 * that neighbourhood. It then converts a known longitude and latitude into a pixel inside the
 * map's visible region and taps there to bring up the marker's info view. Clicking that view must
 * open VenueDetailActivity for the same venue. The AppDriver.idle calls between steps wait for
 * lists and screens that fill asynchronously.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** The map from the search tab; a neighbourhood shows its venues as markers, and a marker opens its venue. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void aNeighbourhoodShowsItsVenuesAndAMarkerOpensTheVenue() throws Exception {
        AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        home.tabLayout.getTabAt(HomePageActivity.SEARCH_TAB).select();
        home.findViewById(R.id.mapButton).performClick();
        MapActivity map = AppDriver.next(home);

        map.findViewById(R.id.neighborhood_search).performClick();
        RecyclerView hoods = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The neighbourhood list fills after the dialog opens, so without this wait the loop below
        // would see no rows.
        AppDriver.idle(() -> hoods.getChildCount() > 0);
        // Every row whose text includes Providencia is clicked. If none matches, nothing is
        // selected and the carousel assertions fail.
        for (int i = 0; i < hoods.getChildCount(); i++)
            if (AppDriver.texts(hoods.getChildAt(i)).contains("Providencia")) hoods.getChildAt(i).findViewById(R.id.main_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        RecyclerView carousel = map.findViewById(R.id.nearVenuesList);
        AppDriver.idle(() -> carousel.isShown() && carousel.getChildCount() > 0);
        int venues = 0;
        // The expected names come from the backend's own search with the same neighbourhood
        // filter, so the test follows whatever data the server holds. The count guard below keeps
        // an empty result from passing.
        for (JsonElement venue : AppDriver.backend("/api/v1/search?match_type=venue&neighborhood=Providencia").getAsJsonArray("objects")) {
            String name = venue.getAsJsonObject().get("name").getAsString();
            assertTrue(name, AppDriver.texts(carousel).contains(name));
            venues++;
        }
        assertTrue(venues > 0);

        // Salón Aurora's marker, tapped where the camera puts it (just above its point)
        MapView mapView = map.findViewById(R.id.mapView);
        LatLngBounds shown = map.map.getProjection().getVisibleRegion().latLngBounds;
        // Linear interpolation across the visible bounds. A longitude a fraction f of the way from
        // the southwest to the northeast edge lands f times the view width from the left; halfway
        // gives x = width / 2.
        float x = (float) (mapView.getWidth() * (-70.6128 - shown.southwest.longitude) / (shown.northeast.longitude - shown.southwest.longitude));
        // Latitude grows upward but screen y grows downward, so the offset is measured from the
        // northeast (top) latitude. The 4 pixels moved up aim at the marker icon drawn just above
        // its point.
        float y = (float) (mapView.getHeight() * (shown.northeast.latitude - -33.4262) / (shown.northeast.latitude - shown.southwest.latitude)) - 4;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 50 ms apart, make a tap the map handles as a marker
        // click.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("Salón Aurora", ((TextView) mapView.findViewById(R.id.venueName)).getText().toString());
        mapView.getChildAt(0).performClick();

        Activity venue = AppDriver.next(map);
        assertEquals(VenueDetailActivity.class, venue.getClass());
        // The venue name is filled only after the detail loads, so the test waits for it before
        // asserting.
        AppDriver.idle(() -> "Salón Aurora".equals(((TextView) venue.findViewById(R.id.venue_name)).getText().toString()));
        assertEquals("Salón Aurora", ((TextView) venue.findViewById(R.id.venue_name)).getText().toString());
    }
}
