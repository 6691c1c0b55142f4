/*
 * Waits for home's referral card to become visible, opens ReferralDetailActivity, and compares the
 * code it shows with the referral_code the backend holds for account 1. Clicking share must record
 * a chooser intent wrapping an ACTION_SEND whose text ends with the invitation path and that code.
 */
package io.braneren.bepretty_clientes.view.activity;

import static io.braneren.bepretty_clientes.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** Home's referral card opens the user's referral code, and share sends it. */
@RunWith(RobolectricTestRunner.class)
public class ReferralDetailActivityTest {

    @Test
    public void theReferralCardShowsTheUsersCodeAndSharesIt() throws Exception {
        AppDriver.loggedIn();
        Activity home = AppDriver.launch();
        idle(() -> home.findViewById(R.id.referral_card).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.referral_button).performClick();
        ReferralDetailActivity referral = AppDriver.next(home);
        // The expected code is read from account 1's record on the backend, not from the screen.
        String code = AppDriver.backend("/api/v1/accounts/1/").get("referral_code").getAsString();
        assertEquals(code, referral.referralCodeTextView.getText().toString());

        referral.findViewById(R.id.referral_button).performClick();
        // The started intent is the chooser; the actual share intent is nested inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // endsWith accepts any prefix before the path, while the code itself must match exactly.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/invitacion/" + code));
    }
}
