/*
 * Covers three paths around ProductDetailActivity. The first reaches it from VenueDetailActivity's
 * products tab, picks a variant, raises the quantity and checks the figures carried to
 * ProductOrderConfirmationActivity. The second opens a product directly and switches variants to
 * check that an old discount does not linger. The third opens an unknown product id and expects
 * the screen to finish with a toast.
 */
package io.braneren.bepretty_clientes.view.activity;

import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static io.braneren.bepretty_clientes.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** A product of a venue's products tab: a variant and a quantity chosen go on to the order screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Test
    public void theChosenVariantAndQuantityGoOnToTheOrder() throws Exception {
        VenueDetailActivity venue = (VenueDetailActivity) AppDriver.start(VenueDetailActivity.getCallingIntent(AppDriver.loggedIn(), 1, ""));
        // Both the fragment's view and its list arrive later. Checking getView first avoids a null
        // dereference before the list exists.
        idle(() -> venue.productsFragment.getView() != null && ((RecyclerView) venue.productsFragment.getView().findViewById(R.id.venueProductsList)).getChildCount() > 0);
        RecyclerView products = venue.productsFragment.getView().findViewById(R.id.venueProductsList);
        // The first row is a category title; clicking it brings its product rows, such as Shampoo
        // reparador, into the list.
        products.getChildAt(0).findViewById(R.id.categoryTitleLayout).performClick();
        idle(() -> row(products, "Shampoo reparador") != null);
        row(products, "Shampoo reparador").findViewById(R.id.go_to_product_detail).performClick();

        ProductDetailActivity detail = AppDriver.next(venue);
        detail.productVariantContainer.performClick();
        Dialog variants = ShadowDialog.getLatestDialog();
        // The dialog's option views are found by plain numeric ids, the same scheme the second
        // test uses with 1 and 0.
        variants.findViewById(1).performClick();
        AppDriver.idleFor(100);
        // One plus click brings the quantity to the 2 the assertion below expects.
        detail.plusButton.performClick();
        assertTrue(texts(detail.productContainer).toString(), texts(detail.productContainer).containsAll(List.of("500 ml", "2")));
        detail.purchaseLayout.performClick();

        ProductOrderConfirmationActivity order = AppDriver.next(detail);
        List<String> shown = texts(order);
        // $ 25,980 equals 2 × 12,990, the figure the second test expects to disappear once variant
        // 0 is chosen.
        assertTrue(shown.toString(), shown.containsAll(List.of("500 ml", "Cantidad: 2", "Total", "$ 25,980")));
    }

    @Test
    public void aVariantWithoutADiscountShowsNoneAfterOneWithADiscount() throws Exception {
        ProductDetailActivity detail = (ProductDetailActivity) AppDriver.start(ProductDetailActivity.getCallingIntent(AppDriver.loggedIn(), 1, 1));
        idle(() -> detail.productVariantContainer.isShown());
        // Variant 1 first, then 0. The order matters because the test checks that a discount shown
        // for the first choice is cleared after switching.
        for (int variant : new int[]{1, 0}) {
            detail.productVariantContainer.performClick();
            ShadowDialog.getLatestDialog().findViewById(variant).performClick();
            AppDriver.idleFor(100);
        }
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("250 ml", "$ 8,990")));
        // $ 12,990 must be gone, proving the earlier variant's price does not stay on screen.
        assertFalse(shown.toString(), shown.contains("$ 12,990"));
    }

    @Test
    public void anUnknownProductClosesTheScreenWithItsMessage() throws Exception {
        // 9999 is an id the backend does not know. The activity must finish itself and show the
        // invalid_product toast.
        ProductDetailActivity detail = (ProductDetailActivity) AppDriver.start(ProductDetailActivity.getCallingIntent(AppDriver.loggedIn(), 9999, 1));
        idle(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(detail.getString(R.string.invalid_product), ShadowToast.getTextOfLatestToast());
    }
}
