/*
 * Drives the booking confirmation screen end to end against the backend. open walks from home
 * through a service's schedule to the confirmation, and each test then picks a payment method,
 * confirms, and checks both the screen that follows and the booking the backend holds. The card
 * test turns on payment approval only for its retry and always turns it off again. The WebPay test
 * plays the payment page's part itself: it posts the token and feeds the page's redirect to the
 * web view client. closeAll after each test keeps open screens from leaking into the next.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.models.BookingAPI;

/**
 * A booking confirmed with a local payment or paid by card (the billing stand-in
 * refuses unless the test approves), the WebPay page's return, and a venue that allows Braintree.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingConfirmationActivityTest {

    /** The schedule of the service, its first free time, Continuar. */
    private static BookingConfirmationActivity open(String venue, String category, String service) throws Exception {
        // Reuses BookingScheduleActivityTest.open, which logs in and waits until the hour list has
        // rows, so Continuar goes on with whatever time the schedule has selected.
        BookingScheduleActivity schedule = BookingScheduleActivityTest.open(venue, category, service);
        schedule.findViewById(R.id.continue_button).performClick();
        BookingConfirmationActivity confirmation = AppDriver.next(schedule);
        // Gives the confirmation screen 1.5 seconds to load its payment options before a test taps
        // them.
        AppDriver.idleFor(1500);
        return confirmation;
    }

    private static int bookings() throws Exception {
        // With limit=1 only the meta block is used: total_count is the account's whole booking
        // count, however many rows come back.
        return AppDriver.backend("/api/v1/accounts/1/bookings/?limit=1").getAsJsonObject("meta").get("total_count").getAsInt();
    }

    @After
    public void closeTheApp() {
        // Finishes every activity left open so the next test starts from the launcher.
        AppDriver.closeAll();
    }

    @Test
    public void aLocalPaymentConfirmsTheBookingOnTheStandIn() throws Exception {
        BookingConfirmationActivity confirmation = open("Salón Aurora", "Corte", "Corte de pelo");
        AppDriver.tap(confirmation, "Pago en el local");
        // Confirming with a local payment must create the booking and open the next screen.
        AppDriver.confirm(confirmation);

        Activity success = AppDriver.next(confirmation);
        // The next screen receives the created booking as the "booking" extra, and its id is used
        // to read the backend's copy.
        BookingAPI booking = (BookingAPI) success.getIntent().getSerializableExtra("booking");
        JsonObject held = AppDriver.backend("/api/v1/bookings/" + booking.id + "/");
        assertEquals("local", held.get("payment_method").getAsString());
        assertFalse(held.get("is_canceled").getAsBoolean());
        // The backend's start date is moved to Santiago time and formatted the way the screen
        // shows it, so the check doesn't depend on the machine's time zone.
        String date = ISODateTimeFormat.dateTimeParser().parseDateTime(held.get("start_date").getAsString())
                .withZone(DateTimeZone.forID("America/Santiago")).toString("dd/MM/yyyy HH:mm");
        assertTrue(AppDriver.texts(success).containsAll(List.of("Corte de pelo", "Salón Aurora", date)));
    }

    @Test
    public void aRefusedCardPaymentShowsItsMessageAndAnApprovedRetryPaysTheSameBooking() throws Exception {
        BookingConfirmationActivity confirmation = open("Salón Aurora", "Corte", "Corte de pelo");
        AppDriver.tap(confirmation, "Tarjeta de crédito PayU (pesos)");
        AppDriver.tap(confirmation, "411111******1111");
        // Counted before the first attempt, so the final check proves that the refused attempt and
        // the retry together add one booking, not two.
        int before = bookings();
        AppDriver.confirm(confirmation);
        // A refused card must keep the user on this screen with the payment error and start no
        // other activity.
        assertTrue(AppDriver.texts(confirmation).contains(confirmation.getString(R.string.paymentError)));
        assertNull(shadowOf(confirmation).getNextStartedActivity());

        // Approval is turned on only for the retry, and the finally block turns it off even if
        // confirm throws, because the setting is shared across tests.
        BackendServer.approvePayments(true);
        try {
            AppDriver.confirm(confirmation);
        } finally {
            BackendServer.approvePayments(false);
        }
        Activity success = AppDriver.next(confirmation);
        assertTrue(success instanceof BookingSuccessActivity);
        BookingAPI booking = (BookingAPI) success.getIntent().getSerializableExtra("booking");
        // is_paid on the backend proves the retry paid, and the count check below shows that only
        // one booking came of both attempts.
        assertTrue(AppDriver.backend("/api/v1/bookings/" + booking.id + "/").get("is_paid").getAsBoolean());
        assertEquals(before + 1, bookings());
    }

    @Test
    public void aWebPayPaymentRefusedOnItsPageShowsTheMessage() throws Exception {
        BookingConfirmationActivity confirmation = open("Salón Aurora", "Corte", "Corte de pelo");
        AppDriver.tap(confirmation, "Tarjeta de crédito Webpay (pesos)");
        AppDriver.confirm(confirmation);
        WebPayActivity pay = AppDriver.next(confirmation);

        // The web view posts the token to the payment page, which sends it on to the voucher page
        HttpURLConnection page = (HttpURLConnection) new URL(pay.getIntent().getStringExtra(WebPayActivity.Companion.getPAYMENT_URL())).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(("token_ws=" + pay.getIntent().getStringExtra(WebPayActivity.Companion.getTOKEN())).getBytes(StandardCharsets.UTF_8));
        }
        String html;
        // The whole reply is read as UTF-8; it is the page that sends the user on.
        try (InputStream in = page.getInputStream()) { html = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        WebView web = pay.findViewById(R.id.webview);
        // Loading the card verification page must stay inside the web view: the client returns
        // false and the screen stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://webpay3g.transbank.cl/webpaymobile/cod-verificacion.cgi"));
        assertFalse(pay.isFinishing());
        // The regex keeps only what follows url= up to the next quote, which is the address the
        // returned page redirects to; loading it must finish WebPayActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, html.replaceAll("(?s).*url=([^\"]+)\".*", "$1"));
        assertTrue(pay.isFinishing());

        // Robolectric doesn't pass results between activities by itself, so the pay screen's
        // result code and intent are delivered to the confirmation by hand.
        shadowOf(confirmation).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The message may carry more text after this opening, hence startsWith; the test waits for
        // it before checking that the confirmation stayed open.
        AppDriver.idle(() -> AppDriver.texts(confirmation).stream().anyMatch(t -> t.startsWith("Hubo un error realizando el pago")));
        assertTrue(AppDriver.texts(confirmation).stream().anyMatch(t -> t.startsWith("Hubo un error realizando el pago")));
        assertFalse(confirmation.isFinishing());
    }

    @Test
    public void aRefusedCouponAfterAnAcceptedOneShowsNoDiscount() throws Exception {
        BookingConfirmationActivity confirmation = open("Salón Aurora", "Corte", "Corte de pelo");
        // A valid code goes first so that the discount view is on screen before the refused code
        // arrives.
        confirmation.getCouponComponent().setCouponCode("MIL");
        AppDriver.idle(() -> confirmation.findViewById(R.id.coupon_value).isShown());
        // The refused code must hide the earlier discount and show the validation message in its
        // place.
        confirmation.getCouponComponent().setCouponCode("NOEXISTE");
        AppDriver.idle(() -> confirmation.findViewById(R.id.validation_message).isShown());
        assertTrue(confirmation.findViewById(R.id.validation_message).isShown());
        assertFalse(confirmation.findViewById(R.id.coupon_value).isShown());
    }

    @Test
    public void aVenueThatAllowsBraintreeOpensTheConfirmation() throws Exception {
        BookingConfirmationActivity confirmation = open("Uñas Bonitas", "Manicure", "Manicure permanente");
        // This venue must list the card payment option among its choices.
        assertTrue(AppDriver.texts(confirmation).contains(confirmation.getString(R.string.credit_card_payment)));
        assertNull(confirmation.getBraintreeFragment());  // the gateway can't be had: the app's own path without it
        assertFalse(confirmation.isFinishing());
    }
}
