/*
 * Drives the product detail screen: it gets a product and its venue either ready-made from the
 * launch Bundle or by fetching them from the server, then has the view render them. setView must
 * be called before initialize, or initialize returns without doing anything. Fetching is two
 * chained async steps: first the venue info by venue_id, then the product by id or slug within
 * that venue. onDestroy clears the view, and each callback checks it, so replies that arrive after
 * the screen is gone do not touch the view.
 */
package io.braneren.bepretty_clientes.presenters;

import android.os.Bundle;
import android.util.Log;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.ProductVariant;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.repositories.VenuesRepository;
import io.braneren.bepretty_clientes.view.ProductDetailView;

public class ProductDetailPresenter {
    /**
     * Bundle keys read by initialize: PRODUCT_ID and VENUE_ID hold ints, PRODUCT_SLUG a string,
     * and the others serializable models.
     */
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_SLUG = "product_slug";
    public static final String VENUE_ID = "venue_id";
    public static final String PRODUCT = "product";
    public static final String VENUE = "venue";
    public static final String VENUE_OPTIONS = "venue_options";
    public static final String PRODUCT_VARIANT = "product_variant";
    public static final String DEEPLINK = "deeplink";

    private static final String TAG = "ProductDetail";

    public ProductDetailView view;
    public VenuesRepository venuesRepository;

    /**
     * Screen state, filled from the Bundle or from the fetch callbacks and cleared in onDestroy.
     */
    Venue venue;
    VenueOptions venueOptions;
    Product product;
    ProductVariant selectedProductVariant;

    private static ProductDetailPresenter ourInstance;

    /**
     * Builds a new presenter on each call; no instance is shared between callers.
     */
    public static ProductDetailPresenter getInstance(VenuesRepository venuesRepository) {
        return new ProductDetailPresenter(venuesRepository);
    }

    private ProductDetailPresenter(VenuesRepository venuesRepository) {
        this.venuesRepository = venuesRepository;
    }

    public void setView(ProductDetailView view){
        this.view = view;
    }

    public void initialize(Bundle params){
        // A null Bundle is read as empty. Every lookup then falls back to its default, venue_id is
        // -1, and the screen exits with the invalid product message.
        if(params == null){
            params = new Bundle();
        }

        if(view == null){
            // nowhere to render, exit
            return;
        }

        // if product_id received, we must fetch it from the server. If not get the product.
        final int productId = params.getInt(PRODUCT_ID, -1);
        // The slug stays null when absent; it is used only when no product id was given.
        final String productSlug = params.getString(PRODUCT_SLUG, null);
        final int venueId = params.getInt(VENUE_ID, -1);

        // A key counts only if it is present. A missing model stays null, which sends initialize
        // down the fetch path.
        product = params.containsKey(PRODUCT) ? (Product) params.getSerializable(PRODUCT) : null;
        selectedProductVariant = params.containsKey(PRODUCT_VARIANT) ? (ProductVariant) params.getSerializable(PRODUCT_VARIANT) : null;
        venueOptions = params.containsKey(VENUE_OPTIONS) ? (VenueOptions) params.getSerializable(VENUE_OPTIONS) : null;
        venue = params.containsKey(VENUE) ? (Venue) params.getSerializable(VENUE) : null;


        // The selected variant is optional; only venue, venue options and product are needed to
        // skip fetching.
        if(hasRequiredInfo()){
            // just render
            renderProduct(product, venue);
            return;
        }

        // Only venue_id is required to fetch. A product id or slug missing here is detected once
        // the venue loads, and the screen then exits with an error.
        if(view == null || venueId == -1){
            // There is no venue_id info to fetch venue/product data. Exit.
            if(view != null) {
                exitWithError();
            }
            return;
        }

        view.showLoading();
        // Both callbacks log on error and exit the screen with an error message if it is still shown.
        venuesRepository.fetchVenueInfo(view.getContext(), venueId, new VenuesRepository.VenueCallback() {
            @Override
            public void onError(String message, Integer code) {
                Log.d(TAG, message);
                if(view != null) {
                    exitWithError();
                }
            }

            @Override
            public void onDataFetched(Venue v, VenueOptions options) {
                // The results are stored even if the screen is gone, but nothing is rendered in
                // that case.
                venue = v;
                venueOptions = options;

                // If the screen was destroyed while the venue loaded, the product request is never
                // sent.
                if(view == null){
                    return;
                }

                VenuesRepository.ProductCallback callback = new VenuesRepository.ProductCallback() {
                    @Override
                    public void onError(String message, Integer code) {
                        Log.d(TAG, message);
                        if(view != null) {
                            exitWithError();
                        }
                    }

                    @Override
                    public void onDataFetched(Product p) {
                        product = p;
                        renderProduct(product, venue);
                    }
                };
                // The id wins over the slug. With product_id 12 and a slug both given, only the
                // fetch by 12 runs.
                if (productId != -1) {
                    venuesRepository.fetchVenueProduct(view.getContext(), venueId, productId, callback);
                } else if (productSlug != null) {
                    venuesRepository.fetchVenueProduct(view.getContext(), venueId, productSlug, callback);
                } else {
                    // With neither id nor slug, the venue fetch was wasted and the screen exits
                    // anyway.
                    exitWithError();
                }
            }
        });
    }

    /**
     * Requires a non-null view; every caller checks it first.
     */
    private void exitWithError() {
        view.showMessage(R.string.invalid_product);
        view.finish();
    }

    private void renderProduct(Product p, Venue v){
        if(view != null) {
            view.renderProduct(p, v);
        }
    }

    public Venue getVenue() {
        return venue;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Passes whatever venue data is held; before loading finishes, these can still be null.
     */
    public void onTapStartProductOrder() {
        view.startProductOrder(venue, venueOptions);
    }

    /**
     * Nulling the view turns later fetch callbacks into no-ops.
     */
    public void onDestroy() {
        view = null;
        product = null;
        venueOptions = null;
        venue = null;
    }

    /**
     * The view is part of the check, so a destroyed presenter never reports itself ready to
     * render.
     */
    private boolean hasRequiredInfo(){
        return view != null
                && venue != null
                && venueOptions != null
                && product != null;
    }
}
