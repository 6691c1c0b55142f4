package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.util.OnBoardingUtil;

/** J2: a first run goes through onboarding; the country chosen there is stored and login opens. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void choosingACountryStoresItAndOpensLogin() throws Exception {
        Activity onboarding = AppDriver.launch();
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        onboarding.findViewById(R.id.skip).performClick();
        AppDriver.idleFor(300);
        onboarding.findViewById(R.id.select_country_button).performClick();
        AppDriver.idleFor(300);
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.countryList);
        countries.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_container).performClick();

        Activity login = AppDriver.next(onboarding);
        assertEquals(MainActivity.class, login.getClass());
        assertEquals("co", Libcomun.getStoredCountryCode(login));
        assertTrue(OnBoardingUtil.isOnboardingCompleted(login));
    }
}
