/*
 * Launches home and taps four of its entry points in turn. Each must start the expected activity
 * with the matching content: the first category opens search under that category's name, "Ver más"
 * opens the promotions list, the first near venue opens its detail, and the referral card opens
 * the referral screen. Every screen is opened from the same home activity, and AppDriver.next
 * returns the activity that each tap started. All three parts of home are awaited once before any
 * tap.
 */
package io.braneren.bepretty_clientes.view.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.view.activity.PromotionsListActivity;
import io.braneren.bepretty_clientes.view.activity.ReferralDetailActivity;
import io.braneren.bepretty_clientes.view.activity.SearchActivity;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;

/** Home's page; a category opens its search, "Ver más" the promotions, a venue its detail, the referral card its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

    @Test
    public void aCategoryThePromotionsAVenueAndTheReferralCardOpenTheirScreens() throws Exception {
        AppDriver.loggedIn();
        Activity home = AppDriver.launch();
        GridView categories = home.findViewById(R.id.categoriesGrid);
        RecyclerView venues = home.findViewById(R.id.nearVenuesList);
        // Categories, near venues and the referral card load separately, so the tests wait for all
        // three before tapping.
        AppDriver.idle(() -> categories.getAdapter() != null && venues.getChildCount() > 0 && home.findViewById(R.id.referral_card).isShown());

        // Clicks grid position 0 through its item click listener, as a tap on the first category
        // would.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Activity search = AppDriver.next(home);
        assertEquals(SearchActivity.class, search.getClass());
        String category = ((TextView) categories.getChildAt(0).findViewById(R.id.categoryNameLabel)).getText().toString();
        // The search screen's heading is the tapped category's name.
        assertEquals(category, ((TextView) search.findViewById(R.id.categoryLabel)).getText().toString());

        home.findViewById(R.id.see_more_promotions).performClick();
        Activity promotions = AppDriver.next(home);
        assertEquals(PromotionsListActivity.class, promotions.getClass());
        RecyclerView.Adapter<?> shown = ((RecyclerView) promotions.findViewById(R.id.results_list)).getAdapter();
        AppDriver.idle(() -> shown.getItemCount() > 0);
        // The list must hold every promotion that the backend counts for this filter: bepretty
        // platform, not a benefit, active. Its item count is compared with that total_count.
        assertEquals(AppDriver.backend("/api/v1/discount_types?available_on_platforms__contains=bepretty&is_benefit=false&is_active=true")
                .getAsJsonObject("meta").get("total_count").getAsInt(), shown.getItemCount());

        // The name is read before the tap, so it can be compared with the name the detail shows.
        String venue = ((TextView) venues.getChildAt(0).findViewById(R.id.venueName)).getText().toString();
        venues.getChildAt(0).findViewById(R.id.venue_container).performClick();
        Activity detail = AppDriver.next(home);
        assertEquals(VenueDetailActivity.class, detail.getClass());
        // The detail's name is filled after its venue loads, so the test waits before asserting.
        AppDriver.idle(() -> venue.equals(((TextView) detail.findViewById(R.id.venue_name)).getText().toString()));
        assertEquals(venue, ((TextView) detail.findViewById(R.id.venue_name)).getText().toString());

        home.findViewById(R.id.referral_button).performClick();
        Activity referral = AppDriver.next(home);
        assertEquals(ReferralDetailActivity.class, referral.getClass());
        // The referral screen shows the code of the user held in local storage.
        assertEquals(new StorageAPI(home).getUser().referral_code, ((TextView) referral.findViewById(R.id.referral_code)).getText().toString());
    }
}
