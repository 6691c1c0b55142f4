/*
 * Starts from a fresh launch, which must land on OnboardingActivity. It skips the slides, opens
 * the country dialog, picks the second entry, and checks that login opens with "co" stored and
 * onboarding marked complete. It then logs in with AppDriver's account and goes through home's
 * search tab to the map's neighbourhood dialog. That list must hold Chapinero and not Providencia,
 * showing that later requests follow the stored country.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.util.OnBoardingUtil;

/**
 * A first run goes through onboarding; the country chosen there is stored, login opens, and the app then talks
 * to that country's backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void choosingACountryStoresItOpensLoginAndShowsItsNeighbourhoods() throws Exception {
        BackendServer.start();
        Activity onboarding = AppDriver.launch();
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        onboarding.findViewById(R.id.skip).performClick();
        // Lets the skip finish before the country button is looked up and clicked.
        AppDriver.idleFor(300);
        onboarding.findViewById(R.id.select_country_button).performClick();
        AppDriver.idleFor(300);
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.countryList);
        // Adapter position 1 is the entry the asserts below expect to be "co".
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, which would
        // throw here.
        countries.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_container).performClick();

        Activity login = AppDriver.next(onboarding);
        assertEquals(MainActivity.class, login.getClass());
        assertEquals("co", Libcomun.getStoredCountryCode(login));
        assertTrue(OnBoardingUtil.isOnboardingCompleted(login));

        ((EditText) login.findViewById(R.id.email)).setText(AppDriver.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        // Login answers asynchronously. peek leaves the recorded intent in place for
        // AppDriver.next to take.
        AppDriver.idle(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomePageActivity home = AppDriver.next(login);
        home.tabLayout.getTabAt(HomePageActivity.SEARCH_TAB).select();
        home.findViewById(R.id.mapButton).performClick();
        Activity map = AppDriver.next(home);
        map.findViewById(R.id.neighborhood_search).performClick();
        RecyclerView hoods = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        AppDriver.idle(() -> hoods.getChildCount() > 0);
        // Chapinero present and Providencia absent together rule out a list that mixes both
        // countries.
        assertTrue(AppDriver.texts(hoods).contains("Chapinero"));
        assertFalse(AppDriver.texts(hoods).contains("Providencia"));
    }
}
