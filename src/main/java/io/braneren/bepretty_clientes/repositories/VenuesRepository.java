/*
 * Declares the venue catalogue queries: venue lists, top picks, venues inside a map area, a
 * venue's info, discounts, products and services, the providers of a service, and a credits
 * preview. Each call is asynchronous and reports through a callback given with a Context. Every
 * nested callback pairs onDataFetched with onError(String, Integer). Paged queries take a
 * PageRequest and deliver a Page, while list queries deliver a List. getCreditsPreviewForService
 * is the only method that uses the shared DataRetrievedListener instead.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.BeautyProvider;
import io.braneren.bepretty_clientes.models.CreditsPreview;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;

import java.util.List;

public interface VenuesRepository {

    void fetchVenuesList(Context context, VenuesListCallback callback);

    /**
     * The four coordinates give the minimum and maximum latitude and longitude of the area, and
     * limit is passed along with them.
     */
    void fetchVenueListWithBoundaries(Context context, int limit, double latitudeMin, double latitudeMax, double longitudeMin, double longitudeMax, VenuesListCallback callback);

    void fetchServiceBeautyProviders(Context context, Integer serviceId, PageRequest pageRequest, ProvidersPageCallback callback);

    void fetchVenueDiscounts(Context context, Integer venueId, DiscountsListCallback callback);

    void fetchVenueInfo(Context context, Integer venueId, VenueCallback callback);

    void fetchVenueProduct(Context context, Integer venueId, Integer productId, ProductCallback callback);

    /**
     * Overload of the id-based lookup that identifies the product by its slug String instead.
     */
    void fetchVenueProduct(Context context, Integer venueId, String productSlug, ProductCallback callback);

    void fetchVenueProducts(Context context, Integer venueId, PageRequest pageRequest, ProductPageCallback callback);

    void fetchVenueService(Context context, Integer serviceId, ServiceCallback callback);

    void fetchVenueServices(Context context, Integer venueId, PageRequest pageRequest, ServicePageCallback callback);

    void fetchVenueTopPicks(Context context, VenuesListCallback callback);

    /**
     * Takes the whole Service object rather than an id.
     */
    void getCreditsPreviewForService(Service service, Context context, final DataRetrievedListener<CreditsPreview> listener);

    interface VenuesListCallback {
        void onDataFetched(List<Venue> venues);
        void onError(String error, Integer code);
    }

    interface ProductCallback {
        void onDataFetched(Product product);
        void onError(String error, Integer code);
    }

    interface ProductPageCallback {
        void onDataFetched(Page<Product> page);
        void onError(String error, Integer code);
    }

    interface ServiceCallback {
        void onDataFetched(Service service);
        void onError(String error, Integer code);
    }

    interface ServicePageCallback {
        void onDataFetched(Page<Service> page);
        void onError(String error, Integer code);
    }

    interface ProvidersPageCallback {
        void onDataFetched(Page<BeautyProvider> page);
        void onError(String error, Integer code);
    }

    interface DiscountsListCallback {
        void onDataFetched(List<Discount> discounts);
        void onError(String error, Integer code);
    }

    /**
     * Unlike the other callbacks, success carries two values at once: the Venue and its
     * VenueOptions.
     */
    interface VenueCallback {
        void onDataFetched(Venue venue, VenueOptions venueOptions);
        void onError(String error, Integer code);
    }

}
