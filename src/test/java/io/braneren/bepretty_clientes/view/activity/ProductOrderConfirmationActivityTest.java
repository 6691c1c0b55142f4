/*
 * Each test reaches ProductOrderConfirmationActivity the way a user would, through open(), and
 * then works the form by tapping visible texts. BackendServer refuses payment until
 * approvePayments(true). So the first test sees a payment error, approves, and then compares both
 * the success screen's total and the order record the server holds. The approval is reset in
 * finally. closeAll runs after each test to end the activities the driver opened.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.backend.BackendServer;

/** A product order, from a venue's products tab to the success screen; the billing stand-in refuses unless the test approves. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrderConfirmationActivityTest {

    @After
    public void closeTheApp() {
        // Runs after every test, passed or failed.
        AppDriver.closeAll();
    }

    /** Logged in, from the launcher: home, the venue, its products tab, a category, the product, two of it, Comprar. */
    private static ProductOrderConfirmationActivity open(String venue, String category, String product) throws Exception {
        AppDriver.loggedIn();
        Activity home = AppDriver.launch();
        AppDriver.tap(home, venue);
        Activity venueDetail = AppDriver.next(home);
        AppDriver.tap(venueDetail, "Productos");
        AppDriver.tap(venueDetail, category);
        AppDriver.tap(venueDetail, product);
        Activity productDetail = AppDriver.next(venueDetail);
        // One plus click makes the quantity 2; the totals asserted later rely on it.
        productDetail.findViewById(R.id.plus_button).performClick();
        productDetail.findViewById(R.id.purchase_layout).performClick();
        ProductOrderConfirmationActivity order = AppDriver.next(productDetail);
        // A full second of idling lets the confirmation screen finish loading before callers read
        // it or tap on it.
        AppDriver.idleFor(1000);
        return order;
    }

    @Test
    public void anEmptyPhoneIsRefusedAndAnOrderToASavedAddressIsPaidWithItsPrices() throws Exception {
        ProductOrderConfirmationActivity order = open("Salón Aurora", "Peluquería", "Shampoo reparador");
        EditText phone = order.findViewById(R.id.phone_input);
        phone.setText("");
        // With an empty phone, confirm must only colour the phone label with error_label and start
        // no activity.
        AppDriver.confirm(order);
        assertEquals(order.getResources().getColor(R.color.error_label), ((TextView) order.findViewById(R.id.phone_label)).getCurrentTextColor());
        assertNull(shadowOf(order).getNextStartedActivity());

        phone.setText("+56911112222");
        // Each choice is made by its visible text: delivery mode, a saved address, the payment
        // method and a saved card.
        AppDriver.tap(order, "Envío a domicilio");
        AppDriver.tap(order, "Av. Providencia 1234, depto 56");
        AppDriver.tap(order, "Tarjeta de crédito PayU (pesos)");
        AppDriver.tap(order, "411111******1111");
        AppDriver.confirm(order);
        // Payments are not approved yet, so the backend refuses. The screen must show paymentError
        // and stay open.
        assertTrue(AppDriver.texts(order).contains(order.getString(R.string.paymentError)));
        assertFalse(order.isFinishing());

        // Approval is switched off again in finally, so a failed confirm cannot leave it on for
        // other tests in the same process.
        BackendServer.approvePayments(true);
        try {
            AppDriver.confirm(order);
        } finally {
            BackendServer.approvePayments(false);
        }
        ProductOrderSuccessActivity success = AppDriver.next(order);
        AppDriver.idleFor(500);
        // 17,980 is twice 8,990, so the screen must show the doubled total and not the single
        // figure.
        assertTrue(AppDriver.texts(success).contains("$ 17,980"));
        assertFalse(AppDriver.texts(success).contains("$ 8,990"));
        // The server's record of the order is checked directly: it must be paid, have a final
        // amount of 17980, and ship to the saved address with id 1.
        JsonObject held = AppDriver.backend("/api/v1/productorders/" + success.getProductOrder().getId() + "/");
        assertTrue(held.get("is_paid").getAsBoolean());
        assertEquals("17980", held.getAsJsonObject("final_price").get("amount").getAsString());
        assertEquals(1, held.getAsJsonObject("delivery").getAsJsonObject("shipping_address").get("id").getAsInt());
    }

    @Test
    public void aNewAddressTheStandInRefusesEndsTheWaitAndShowsWhy() throws Exception {
        ProductOrderConfirmationActivity order = open("Salón Aurora", "Peluquería", "Shampoo reparador");
        ((EditText) order.findViewById(R.id.phone_input)).setText("+56911112222");
        AppDriver.tap(order, "Envío a domicilio");
        // A new address is requested but never filled in, so the server refuses it with the
        // address-required message.
        order.findViewById(R.id.new_shipping_address_button).performClick();
        AppDriver.tap(order, "Tarjeta de crédito PayU (pesos)");
        AppDriver.confirm(order);
        assertTrue(AppDriver.texts(order).toString(), AppDriver.texts(order).stream().anyMatch(t -> t.startsWith("La dirección es obligatoria.")));
        // The payment loading dialog must close once the refusal arrives.
        assertFalse(order.getPaymentLoadingDialog().isShowing());
    }

    @Test
    public void aVenueThatAllowsBraintreeOpensTheOrderConfirmation() throws Exception {
        ProductOrderConfirmationActivity order = open("Uñas Bonitas", "Uñas", "Esmalte rojo");
        // The credit-card option is shown for a venue that allows Braintree.
        assertTrue(AppDriver.texts(order).contains(order.getString(R.string.credit_card_payment)));
        assertNull(order.getBraintreeFragment());  // the gateway can't be had: the app's own path without it
        assertFalse(order.isFinishing());
    }
}
