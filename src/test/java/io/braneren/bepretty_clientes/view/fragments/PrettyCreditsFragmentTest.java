/*
 * Checks home's credits tab against the wallet JSON. The list has a header row with the total,
 * then one row per current credit, then one row per future credit. shows checks a credit row's
 * amount and its formatted expiry and returns that date. amount formats a price as the Chilean
 * configuration does. row scrolls a position into view before reading it. The conditions dialog of
 * the first current credit must end with that credit's expiry date.
 */
package io.braneren.bepretty_clientes.view.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Price;
import io.braneren.bepretty_clientes.util.DateUtils;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;

/** Home's credits tab: the total, the current and the future credits that the stand-in holds, and a credit's conditions. */
@RunWith(RobolectricTestRunner.class)
public class PrettyCreditsFragmentTest {

    @Test
    public void theTabShowsTheStandInsCreditsAndTheirConditions() throws Exception {
        // loggedIn's context supplies the strings and the date formatting below.
        Context context = AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        home.tabLayout.getTabAt(HomePageActivity.PRETTY_CREDITS_TAB).select();
        // The credits fragment is picked out from home's fragments by its type; get() throws if
        // none is attached.
        PrettyCreditsFragment tab = (PrettyCreditsFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrettyCreditsFragment).findFirst().get();
        RecyclerView list = tab.prettyCreditsRecyclerView;
        JsonArray current = AppDriver.backend("/api/v1/accounts/wallet/credits").getAsJsonArray("objects");
        JsonArray future = AppDriver.backend("/api/v1/accounts/wallet/credits?future=true").getAsJsonArray("objects");
        // One header row plus every current and future credit. With 3 current and 2 future
        // credits, the list waits for 6 rows: the header at 0, current at 1 to 3, future from 4.
        AppDriver.idle(() -> list.getAdapter().getItemCount() == 1 + current.size() + future.size());

        List<String> header = AppDriver.texts(row(list, 0));
        assertTrue(header.toString(), header.contains(amount(AppDriver.backend("/api/v1/accounts/wallet").getAsJsonObject("total_credits"))));
        // The first future credit's row comes right after the current credits, at 1 +
        // current.size().
        shows(context, row(list, 1 + current.size()), future.get(0).getAsJsonObject());
        String validTo = shows(context, row(list, 1), current.get(0).getAsJsonObject());

        // Conditions are opened on the first current credit's row, whose expiry date was returned
        // just above.
        row(list, 1).findViewById(R.id.check_conditions_button).performClick();
        String conditions = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(conditions, conditions.endsWith(validTo));
    }

    /** Asserts that the row shows the credit's amount and its expiry date formatted, and returns that date. */
    private static String shows(Context context, View row, JsonObject credit) {
        // The expiry date is formatted with the app's own DateUtils, so the expected text matches
        // what the row shows.
        String validTo = DateUtils.getFormattedDateTime(context, credit.get("valid_to").getAsString());
        List<String> shown = AppDriver.texts(row);
        assertTrue(shown.toString(), shown.contains(amount(credit.getAsJsonObject("amount"))));
        // The row shows the date inside the expires_in string, not on its own.
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.expires_in, validTo)));
        return validTo;
    }

    private static String amount(JsonObject price) {
        // Amounts are formatted with the "cl" locale and currency, whatever locale the test runs
        // under.
        CountryConfiguration cl = CountryConfigurationFactory.get("cl");
        return Price.getFormatted(cl.getLocale(), cl.getCurrency(), price.get("amount").getAsDouble());
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Scrolling alone may not bind the row; the pause lets the layout run so a view holder
        // exists at that position.
        list.scrollToPosition(position);
        AppDriver.idleFor(200);
        // findViewHolderForAdapterPosition returns null for a row not laid out, and this line
        // would then throw a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
