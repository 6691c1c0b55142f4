/*
 * Drives the checkout's singleton stores by dispatching actions through Dispatcher.INSTANCE and
 * reading their state back. It also checks two pieces the checkout relies on: the booking form's
 * payment method derived from a PaymentMethod, and FormRegistry's validation and merged submission
 * over forms added under one key. Stores and registry are process-wide objects, so each test
 * resets what it touches before relying on it.
 */
package io.braneren.bepretty_clientes.flux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import io.braneren.bepretty_clientes.flux.actions.BookingConfirmationActionsKt;
import io.braneren.bepretty_clientes.flux.actions.LoadBookingToConfirm;
import io.braneren.bepretty_clientes.flux.actions.LoadPaymentMethodOptions;
import io.braneren.bepretty_clientes.flux.actions.ResetBookingData;
import io.braneren.bepretty_clientes.flux.actions.SelectPaymentOption;
import io.braneren.bepretty_clientes.flux.actions.SetBookingCoupon;
import io.braneren.bepretty_clientes.flux.actions.SuccessBookingValidation;
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore;
import io.braneren.bepretty_clientes.flux.stores.PaymentSelectionStore;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.payments.PaymentMethod;
import io.braneren.bepretty_clientes.payments.PaymentOption;
import io.braneren.bepretty_clientes.registry.FormRegistry;
import io.braneren.bepretty_clientes.view.FormView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** The checkout's stores fed through the Dispatcher, the payment method a booking is sent with, the form registry. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutFluxTest {

    private BookingConfirmationStore.BookingConfirmationStoreState booking() {
        // Read anew on each call, so assertions see the state after the latest dispatch.
        return BookingConfirmationStore.INSTANCE.getState();
    }

    @Test
    public void bookingStoreKeepsCouponAndMethodAsTheCheckoutSetsThem() {
        // Reset first because the store is a singleton other tests may have filled.
        Dispatcher.INSTANCE.dispatch(new ResetBookingData());
        Dispatcher.INSTANCE.dispatch(new LoadBookingToConfirm(new BookingRequest.BookingRequestBuilder().setVenueService("/api/v1/venue_services/3/").createPostBooking()));
        Dispatcher.INSTANCE.dispatch(new SetBookingCoupon("ABC"));
        // The coupon code is stored as its API resource path: ABC becomes /api/v1/coupons/ABC/.
        assertEquals("/api/v1/coupons/ABC/", booking().getBookingRequest().getCoupon());

        Dispatcher.INSTANCE.dispatch(new SelectPaymentOption(PaymentOption.WEBPAY_REDCOMPRA_PAYMENT_OPTION));
        // Choosing an option sets its method on the request: the Webpay Redcompra option gives the
        // Webpay method.
        assertEquals(PaymentMethod.WEBPAY_PAYMENT_METHOD, booking().getBookingRequest().getSelectedPaymentMethod());

        // The server answered without a coupon: it is dropped from the request that is sent next
        BookingAPI validated = new BookingAPI();
        Dispatcher.INSTANCE.dispatch(new SuccessBookingValidation(validated));
        // Validation with no coupon in its answer clears the request's coupon, stores the answer
        // itself and ends validating.
        assertNull(booking().getBookingRequest().getCoupon());
        assertSame(validated, booking().getValidationData());
        assertFalse(booking().getValidating());

        Dispatcher.INSTANCE.dispatch(new ResetBookingData());
        // Reset drops the request entirely rather than emptying its fields.
        assertNull(booking().getBookingRequest());
    }

    @Test
    public void paymentSelectionDropsAnOptionTheVenueDoesNotAllow() {
        // The six booleans are the venue's allowed options. With this set, the Webpay credit card
        // option is refused and left unselected, while PayU is taken.
        Dispatcher.INSTANCE.dispatch(new LoadPaymentMethodOptions(false, false, true, false, false, true));
        Dispatcher.INSTANCE.dispatch(new SelectPaymentOption(PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION));
        assertNull(PaymentSelectionStore.INSTANCE.getState().getPaymentOption());
        Dispatcher.INSTANCE.dispatch(new SelectPaymentOption(PaymentOption.PAY_U_PAYMENT_OPTION));
        assertEquals(PaymentOption.PAY_U_PAYMENT_OPTION, PaymentSelectionStore.INSTANCE.getState().getPaymentOption());
    }

    @Test
    public void aBookingIsSentWithTheBookingFormOfItsPaymentMethod() {
        BookingRequest request = new BookingRequest.BookingRequestBuilder().createPostBooking();
        // Each call returns a request carrying the form's name, credit_card for PayU and local for
        // local payment. The null checked below shows request's own payment_method is left unset.
        assertEquals("credit_card", BookingConfirmationActionsKt.addSelectedPaymentMethodTo(request, PaymentMethod.PAY_U_PAYMENT_METHOD).getPayment_method());
        assertEquals("local", BookingConfirmationActionsKt.addSelectedPaymentMethodTo(request, PaymentMethod.LOCAL_PAYMENT_METHOD).getPayment_method());
        assertNull(request.getPayment_method());
    }

    @Test
    public void formRegistryFailsOnAnInvalidFormAndMergesWhatTheFormsSubmit() {
        // Removed first so forms added by earlier tests are not counted.
        FormRegistry.INSTANCE.remove("PAYU"); // forms of screens other tests opened
        FormRegistry.INSTANCE.add("PAYU", form(true, Collections.singletonMap("credit_card", "4111111111111111")));
        FormRegistry.INSTANCE.add("PAYU", form(true, Collections.singletonMap("cvv", "123")));
        // Submit merges the maps of all forms under the key, here one entry from each.
        Map<String, Object> data = FormRegistry.INSTANCE.submit("PAYU");
        assertEquals("4111111111111111", data.get("credit_card"));
        assertEquals("123", data.get("cvv"));
        assertTrue(FormRegistry.INSTANCE.validate("PAYU"));
        FormRegistry.INSTANCE.add("PAYU", form(false, null));
        // A single invalid form makes validation fail for the whole key; the key is removed
        // afterwards so later tests start empty.
        assertFalse(FormRegistry.INSTANCE.validate("PAYU"));
        FormRegistry.INSTANCE.remove("PAYU");
    }

    private static FormView form(boolean valid, Map<String, Object> data) {
        // Minimal FormView returning fixed values from validate and submit.
        return new FormView() {
            @Override public boolean validate() { return valid; }
            @Override public Map<String, Object> submit() { return data; }
        };
    }
}
