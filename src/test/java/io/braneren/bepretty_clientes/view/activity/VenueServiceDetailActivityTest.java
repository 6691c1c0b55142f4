/*
 * Follows the path from home to a venue's service and on to booking. It finds "Salón Aurora" on
 * home's near list and opens its services tab. It expands "Más populares" if needed and opens
 * "Corte de pelo". It checks the detail texts, then presses book and expects the schedule screen
 * to receive that service and that venue. Rows are matched by their shown text through
 * AppDriver.row, and each wait goes through AppDriver.idle.
 */
package io.braneren.bepretty_clientes.view.activity;

import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.row;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.fragments.VenueServicesFragment;

/** Home -> a venue -> its services tab -> a service: its detail, and "book" goes on to the schedule. */
@RunWith(RobolectricTestRunner.class)
public class VenueServiceDetailActivityTest {

    @Test
    public void aServiceOfTheVenuesServicesTabShowsAndIsBooked() throws Exception {
        AppDriver.loggedIn();
        Activity home = AppDriver.launch();
        RecyclerView venues = home.findViewById(R.id.nearVenuesList);
        idle(() -> row(venues, "Salón Aurora") != null);
        row(venues, "Salón Aurora").findViewById(R.id.venue_container).performClick();
        VenueDetailActivity venue = AppDriver.next(home);
        // servicesFragment may still be another fragment, or have no view, until the venue's
        // services load; the wait covers both.
        idle(() -> venue.servicesFragment instanceof VenueServicesFragment && venue.servicesFragment.getView() != null);
        RecyclerView services = ((VenueServicesFragment) venue.servicesFragment).expandableListView;
        idle(() -> row(services, "Más populares") != null);
        // The category is tapped only when the service row is absent, because tapping an open
        // category could close it again.
        if (row(services, "Corte de pelo") == null) row(services, "Más populares").findViewById(R.id.categoryTitleLayout).performClick();
        idle(() -> row(services, "Corte de pelo") != null);
        row(services, "Corte de pelo").findViewById(R.id.goToBooking).performClick();

        VenueServiceDetailActivity detail = AppDriver.next(venue);
        // The credits line becomes visible last, so the other detail texts are in place when it
        // appears.
        idle(() -> detail.creditsText.getVisibility() == View.VISIBLE);
        List<String> shown = texts(detail.serviceContainer);
        // The whole list of shown texts becomes the failure message, so a failure shows which of
        // the four texts was missing.
        assertTrue(shown.toString(), shown.containsAll(List.of("Corte de pelo", "Salón Aurora", "$ 15,000", "Ganas $ 750 en Pretty Credits")));
        detail.findViewById(R.id.book_button).performClick();
        BookingScheduleActivity schedule = AppDriver.next(detail);
        // The schedule receives the same service and venue that the detail screen showed.
        assertEquals("Corte de pelo", schedule.service.name);
        assertEquals("Salón Aurora", schedule.venue.name);
    }
}
