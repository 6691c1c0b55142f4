/*
 * Tests card tokenization by PayUImpl against the backend's PayU endpoint for Chile and against an
 * unreachable host, and tests the card-masking helper. tokenize starts the request and then idles
 * the main looper every 50 ms until a callback has set token or error. It gives up after 200
 * rounds, about ten seconds.
 */
package io.braneren.bepretty_clientes.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PayU card tokenization (JSONP answer, error codes) against the backend stand-in, and card masking. */
@RunWith(RobolectricTestRunner.class)
public class PayUTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private String token, error;

    private void tokenize(String url, String number) throws Exception {
        PayUImpl payU = new PayUImpl();
        payU.setPublicKey("public-key");
        payU.setAccountId("account");
        // Expiry is two years ahead of the current year, so the card never counts as expired
        // whatever day the test runs.
        int year = new DateTime().getYear() + 2;
        payU.tokenize(ctx, url, new PayUCard(number, "Ana Perez", "7", 5, year, "VISA"), new PayU.OnPayUTokenize() {
            @Override public void onPayUTokenizeSuccess(String t) { token = t; }
            @Override public void onPayUTokenizeError(String message) { error = message; }
        });
        for (int i = 0; i < 200 && token == null && error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String payUEndpoint() throws Exception {
        // The endpoint is read from the country configuration only after the backend is running.
        BackendServer.start();
        return CountryConfigurationFactory.get("cl").getPayUEndpoint();
    }

    @Test
    public void aRejectedCardReportsTheMessageOfItsErrorCode() throws Exception {
        tokenize(payUEndpoint(), "4111111111111112");
        assertNull(token);
        // This number is expected to be refused with the message the app keeps for error code 2.
        assertEquals(ctx.getString(R.string.pay_u_error_code_2), error);
    }

    @Test
    public void anUnreachableHostReportsTheGenericFailure() throws Exception {
        // Nothing listens on port 1 of localhost, so the connection fails and the generic payment
        // error is expected.
        tokenize("http://localhost:1/service", "4111111111111111");
        assertEquals(ctx.getString(R.string.ERROR_payment_failed), error);
    }

    @Test
    public void maskCardKeepsSixAndFourDigitsAndMasksWhatItCannotSplit() {
        // For a 16-digit number, the first 6 and last 4 digits stay and the 6 between become
        // asterisks. A number too short to split, or null, gives sixteen asterisks.
        assertEquals("411111******1111", PaymentUtilsKt.maskCard("4111111111111111"));
        assertEquals("****************", PaymentUtilsKt.maskCard("41111"));
        assertEquals("****************", PaymentUtilsKt.maskCard(null));
    }
}
