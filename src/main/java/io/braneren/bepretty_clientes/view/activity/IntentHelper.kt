/*
 * Each method returns an Intent for one destination screen without starting it. The venue-service
 * and product intents add DEEPLINK true under the presenters' own keys. The venue, promotion and
 * promotions intents come from those activities' getCallingIntent.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent

import io.braneren.bepretty_clientes.presenters.ProductDetailPresenter
import io.braneren.bepretty_clientes.presenters.VenueServiceDetailPresenter

/**
 * Builds the intents of the screens that links and notifications open.
 */
class IntentHelper {

    fun newSplashActivity(context: Context): Intent = Intent(context, SplashActivity::class.java)

    fun newVenueDetailActivity(context: Context, venueId: Int, couponCode: String?): Intent =
            VenueDetailActivity.getCallingIntent(context, venueId, couponCode)

    /**
     * couponCode and day may be null; they are put in the intent as they are.
     */
    fun newVenueServiceDetailActivity(context: Context, serviceId: Int, venueId: Int, couponCode: String?, day: String?): Intent =
            Intent(context, VenueServiceDetailActivity::class.java)
                    .putExtra(VenueServiceDetailPresenter.SERVICE_ID, serviceId)
                    .putExtra(VenueServiceDetailPresenter.VENUE_ID, venueId)
                    .putExtra(VenueServiceDetailPresenter.COUPON_CODE, couponCode)
                    .putExtra(VenueServiceDetailPresenter.DATE, day)
                    .putExtra(VenueServiceDetailPresenter.DEEPLINK, true)

    fun newProductDetailActivity(context: Context, productId: Int, venueId: Int): Intent =
            Intent(context, ProductDetailActivity::class.java)
                    .putExtra(ProductDetailPresenter.PRODUCT_ID, productId)
                    .putExtra(ProductDetailPresenter.VENUE_ID, venueId)
                    .putExtra(ProductDetailPresenter.DEEPLINK, true)

    /**
     * Overload of the one above that names the product by slug under PRODUCT_SLUG instead of by
     * id; both carry the venue id.
     */
    fun newProductDetailActivity(context: Context, productSlug: String, venueId: Int): Intent =
            Intent(context, ProductDetailActivity::class.java)
                    .putExtra(ProductDetailPresenter.PRODUCT_SLUG, productSlug)
                    .putExtra(ProductDetailPresenter.VENUE_ID, venueId)
                    .putExtra(ProductDetailPresenter.DEEPLINK, true)

    /**
     * Uses the literal key booking_id rather than a shared constant.
     */
    fun newBookingDetailActivity(context: Context, bookingId: Int): Intent =
            Intent(context, BookingDetailActivity::class.java).putExtra("booking_id", bookingId)

    fun newPromotionDetailActivity(context: Context, slug: String): Intent =
            PromotionDetailActivity.getCallingIntent(context, slug)

    fun newPromotionsActivity(context: Context): Intent = PromotionsListActivity.getCallingIntent(context)
}
