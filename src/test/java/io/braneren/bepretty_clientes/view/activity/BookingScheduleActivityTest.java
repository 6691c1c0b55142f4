/*
 * Walks from home through a venue and one of its services to the booking schedule, then checks it.
 * open, which BookingConfirmationActivityTest shares, taps through by visible text and waits until
 * the hour list has rows. The test picks a provider from the dialog, takes the last time that
 * isn't full, continues, and checks that the confirmation shows the service, the provider and that
 * time. closeAll after each test keeps one test's screens out of the next.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** A service's schedule shows its free times and its providers; the chosen ones go on to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BookingScheduleActivityTest {

    /** Logged in, from the launcher: home, the venue, a category of its services tab, the service, Reservar. */
    static BookingScheduleActivity open(String venue, String category, String service) throws Exception {
        AppDriver.loggedIn();
        Activity home = AppDriver.launch();
        AppDriver.tap(home, venue);
        Activity venueDetail = AppDriver.next(home);
        AppDriver.tap(venueDetail, category);
        AppDriver.tap(venueDetail, service);
        Activity serviceDetail = AppDriver.next(venueDetail);
        serviceDetail.findViewById(R.id.book_button).performClick();
        BookingScheduleActivity schedule = AppDriver.next(serviceDetail);
        // The picker's hour list appears and fills only after the schedule loads, so the wait
        // covers both a null list and an empty one.
        AppDriver.idle(() -> schedule.picker.getHourListView() != null && schedule.picker.getHourListView().getChildCount() > 0);
        return schedule;
    }

    @After
    public void closeTheApp() {
        AppDriver.closeAll();
    }

    @Test
    public void showsTheFreeTimesAndProvidersOfTheServiceAndGoesOnWithTheChosenOnes() throws Exception {
        BookingScheduleActivity schedule = open("Salón Aurora", "Corte", "Corte de pelo");
        schedule.findViewById(R.id.provider_button).performClick();
        // The provider dialog's decor view holds all its texts, so names can be read from it and
        // tapped.
        View providers = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(providers).containsAll(Arrays.asList("Carla", "Pedro")));
        AppDriver.tap(providers, "Pedro");
        // Half a second for the schedule to reload for the chosen provider.
        AppDriver.idleFor(500);

        // The last time on screen that isn't taken
        RecyclerView hours = schedule.picker.getHourListView();
        View slot = null;
        for (int i = 0; i < hours.getChildCount(); i++) {
            // Each free row overwrites the one before, so slot ends as the last row not marked
            // full, or null if every row is full.
            if (!AppDriver.texts(hours.getChildAt(i)).contains(schedule.getString(R.string.full))) slot = hours.getChildAt(i);
        }
        assertNotNull("no free time shows", slot);
        // The row's first text is its time, written as hours, then "h", then minutes.
        String time = AppDriver.texts(slot).get(0);
        AppDriver.tap(slot, time);
        schedule.findViewById(R.id.continue_button).performClick();

        Activity confirmation = AppDriver.next(schedule);
        // Worked example: "9h30" splits into "9" and "30" and is formatted as "09:30", the form
        // the confirmation must show.
        String[] hourAndMinutes = time.split("h");
        assertTrue(AppDriver.texts(confirmation).containsAll(Arrays.asList("Corte de pelo", "Pedro",
                String.format("%02d:%s", Integer.parseInt(hourAndMinutes[0]), hourAndMinutes[1]))));
    }
}
