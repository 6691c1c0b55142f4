/*
 * Implements the venue repository by making REST calls for a venue and its options, services,
 * products, discounts, providers, single items, venue lists and a credits preview. Each method
 * builds a fresh client, puts any paging or field parameters into a query map, and forwards the
 * result or the error's message and code to the caller's callback. Three client styles appear: the
 * callback-based RestClient, a retrofit2 client using enqueue, and NetworkAPI with ObjectCallback,
 * whose processData parses the JSON payload into venues. Results come back only through callbacks,
 * never as return values.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;
import android.location.Location;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.BeautyProvider;
import io.braneren.bepretty_clientes.models.CreditsPreview;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.RewardValidationBodyRequest;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.Parser;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.VenuesRepository;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;
import io.braneren.bepretty_clientes.view.activity.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class VenuesRepositoryImpl implements VenuesRepository {
    /**
     * Chains two requests: it fetches the venue with its schedule, and only when that succeeds
     * fetches the venue's options. Both are then delivered together in one onDataFetched call. A
     * failure in either step reports that step's message and code, and the chain stops there, so
     * onDataFetched is not called.
     */
    @Override
    public void fetchVenueInfo(Context context, final Integer venueId, final VenueCallback venueCallback) {
        Map<String, String> params = new HashMap<>();
        // Asks the server to include the schedule field in the venue response.
        params.put("fields", "schedule");

        // Declared final so the nested success callback can reuse the same client for the options
        // request.
        final RestClient restClient = new RestClient(context);
        restClient.getApiService().getVenue(venueId, params, new RestCallback<Venue>() {
            @Override
            public void failure(RestError error) {
                venueCallback.onError(error.getMessage(), error.getCode());
            }

            @Override
            public void success(final Venue venue, Response response) {
                restClient.getApiService().getVenueOptions(venueId, new RestCallback<VenueOptions>() {
                    @Override
                    public void failure(RestError error) {
                        venueCallback.onError(error.getMessage(), error.getCode());
                    }

                    @Override
                    public void success(VenueOptions venueOptions, Response response) {
                        // The warning dialog appears only when the context is a BaseActivity, the
                        // venue does not accept reservations, and the activity's isInFront flag is
                        // set. In every case onDataFetched is still called right after, so the
                        // venue and options are delivered whether or not the dialog was shown.
                        if (context instanceof BaseActivity) {
                            if (!venue.acceptsReservation) {
                                if (((BaseActivity) context).isInFront) {
                                    String privateVenueMessage = context.getResources().getString(R.string.private_venue);
                                    new MaterialDialog.Builder(context)
                                            .title(R.string.warning)
                                            .content(privateVenueMessage)
                                            .positiveText(R.string.buttonOk)
                                            .positiveColor(context.getResources().getColor(R.color.brand))
                                            .show();
                                }
                            }
                        }
                        venueCallback.onDataFetched(venue, venueOptions);
                    }
                });
            }
        });
    }

    /**
     * Requests one page of venue services. Offset and limit are sent as strings, so offset 20 and
     * limit 10 become "20" and "10" in the query map. The returned Page goes to the callback
     * unchanged.
     */
    @Override
    public void fetchVenueServices(Context context, Integer venueId, PageRequest pageRequest, final ServicePageCallback servicePageCallback) {
        Map params = new HashMap();
        params.put("offset", "" + pageRequest.getOffset());
        params.put("limit", "" + pageRequest.getLimit());

        new RestClient(context).getApiService().getVenueServices(venueId, params, new RestCallback<Page<Service>>() {
            @Override
            public void success(Page<Service> services, Response response) {
                servicePageCallback.onDataFetched(services);
            }

            @Override
            public void failure(RestError error) {
                servicePageCallback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    /**
     * Uses the same paging scheme as the services call, but fetches the venue's products.
     */
    @Override
    public void fetchVenueProducts(Context context, Integer venueId, PageRequest pageRequest, final ProductPageCallback productPageCallback) {
        Map params = new HashMap();
        params.put("offset", "" + pageRequest.getOffset());
        params.put("limit", "" + pageRequest.getLimit());

        new RestClient(context).getApiService().getVenueProducts(venueId, params, new RestCallback<Page<Product>>() {
            @Override
            public void success(Page<Product> services, Response response) {
                productPageCallback.onDataFetched(services);
            }

            @Override
            public void failure(RestError error) {
                productPageCallback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    /**
     * Uses the retrofit2 client and is keyed by service id, not venue id. Here the HTTP outcome is
     * checked directly: a successful response passes its body to onDataFetched. A non-successful
     * response is turned into a RestError built from the response, which supplies the message and
     * code.
     */
    @Override
    public void fetchServiceBeautyProviders(Context context, Integer serviceId, PageRequest pageRequest, final ProvidersPageCallback beautyProviderListCallback) {
        Map params = new HashMap();
        params.put("offset", "" + pageRequest.getOffset());
        params.put("limit", "" + pageRequest.getLimit());

        new io.braneren.bepretty_clientes.network.retrofit2.RestClient(context).getApiService().beautyProviders(serviceId, params).enqueue(new Callback<Page<BeautyProvider>>() {
            @Override
            public void onResponse(Call<Page<BeautyProvider>> call, retrofit2.Response<Page<BeautyProvider>> response) {
                // In retrofit2, non-2xx statuses still arrive in onResponse rather than onFailure,
                // so they have to be checked here.
                if (response.isSuccessful()) {
                    Page<BeautyProvider> beautyProviderList = response.body();
                    beautyProviderListCallback.onDataFetched(beautyProviderList);
                } else {
                    RestError error = null;
                    try {
                        error = new RestError(response);
                        beautyProviderListCallback.onError(error.getMessage(), error.getCode());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // onFailure covers transport failures, such as no network, where there is no HTTP
            // status, so a fixed message with code 0 is reported.
            @Override
            public void onFailure(Call<Page<BeautyProvider>> call, Throwable t) {
                beautyProviderListCallback.onError("Error con la conexión", 0);
            }
        });
    }

    /**
     * Sends an empty query map. The discounts come back as a plain List, not a Page.
     */
    @Override
    public void fetchVenueDiscounts(Context context, Integer venueId, final DiscountsListCallback discountsListCallback) {
        HashMap<String, String> queryMap = new HashMap<>();
        new RestClient(context).getApiService().getVenueDiscounts(venueId, queryMap, new RestCallback<List<Discount>>() {
            @Override
            public void success(List<Discount> discounts, Response response) {
                discountsListCallback.onDataFetched(discounts);
            }

            @Override
            public void failure(RestError error) {
                discountsListCallback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    /**
     * Fetches a single service by its own id; no venue id is involved.
     */
    @Override
    public void fetchVenueService(Context context, Integer serviceId, final ServiceCallback serviceCallback) {
        HashMap<String, String> queryMap = new HashMap<>();
        new RestClient(context).getApiService().getService(serviceId, queryMap, new RestCallback<Service>() {
            @Override
            public void success(Service service, Response response) {
                serviceCallback.onDataFetched(service);
            }

            @Override
            public void failure(RestError error) {
                serviceCallback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    /**
     * A product lookup needs both the venue id and the product id; this overload takes a numeric
     * product id.
     */
    @Override
    public void fetchVenueProduct(Context context, Integer venueId, Integer productId, final ProductCallback productCallback) {
        HashMap<String, String> queryMap = new HashMap<>();
        new RestClient(context).getApiService().getProduct(venueId, productId, queryMap, new RestCallback<Product>() {
            @Override
            public void success(Product product, Response response) {
                productCallback.onDataFetched(product);
            }

            @Override
            public void failure(RestError error) {
                productCallback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    /**
     * Overload for a product id given as a String; it otherwise matches the Integer version.
     */
    @Override
    public void fetchVenueProduct(Context context, Integer venueId, String productId, final ProductCallback productCallback) {
        HashMap<String, String> queryMap = new HashMap<>();
        new RestClient(context).getApiService().getProduct(venueId, productId, queryMap, new RestCallback<Product>() {
            @Override
            public void success(Product product, Response response) {
                productCallback.onDataFetched(product);
            }

            @Override
            public void failure(RestError error) {
                productCallback.onError(error.getMessage(), error.getCode());
            }
        });
    }

    /**
     * Requests one page of venues inside the box formed by the four edge values, passed in right,
     * down, left, up order, plus a fixed true flag. processData parses the JSON into venues and
     * hands them to the callback, then returns null because the result is delivered through the
     * callback.
     */
    @Override
    public void fetchVenueListWithBoundaries(Context context, int page, double valorRight, double valorDown, double valorLeft, double valorUp, final VenuesListCallback venuesListCallback) {
        NetworkAPI mNetworkAPI = new NetworkAPI(context);
        mNetworkAPI.getVenuesByBoundaries(valorRight, valorDown, valorLeft, valorUp, page, true, new ObjectCallback<JsonObject>(context, false, null, "") {
            @Override
            protected Object processData(JsonObject data) {
                List<Venue> venueList = Parser.parseVenueListFromJson(data);
                venuesListCallback.onDataFetched(venueList);

                return null;
            }

            @Override
            public void onFail(String message, String code) {
                // The failure code arrives as a String and is parsed to an int to match the
                // callback's signature.
                venuesListCallback.onError(message, Integer.parseInt(code));
            }
        });
    }

    @Override
    public void fetchVenueTopPicks(Context context, VenuesListCallback callback) {
        getTopVenues(context, callback);
    }

    /**
     * Loads the top-pick venues, passing null as the first argument. Unlike the boundaries call,
     * onFail first runs ObjectCallback's own failure handling through super, then notifies the
     * callback. On success, delivery is skipped when no callback was given.
     */
    private void getTopVenues(Context context, final VenuesListCallback venuesListCallback) {
        NetworkAPI mNetworkAPI = new NetworkAPI(context);
        mNetworkAPI.getVenuesTopPicks(null, new ObjectCallback<JsonObject>(context, false, null, context.getString(R.string.ERROR_login_failed)) {
            @Override
            protected Object processData(JsonObject data) {
                List<Venue> venueList = Parser.parseVenueListFromJson(data);
                if (venuesListCallback != null) {
                    venuesListCallback.onDataFetched(venueList);
                }
                return null;
            }

            @Override
            public void onFail(String message, String code) {
                super.onFail(message, code);
                venuesListCallback.onError(message, Integer.parseInt(code));
            }
        });
    }

    /**
     * Always passes a null location, so the list is requested without the user's position.
     */
    @Override
    public void fetchVenuesList(Context context, VenuesListCallback callback) {
        getVenues(context, callback, null);
    }

    /**
     * Follows the same parse-then-deliver pattern as getTopVenues, including the super failure
     * handling, but for the general venue list with an optional location.
     */
    private void getVenues(Context context, final VenuesListCallback venuesListCallback, Location currentLocation) {
        NetworkAPI mNetworkAPI = new NetworkAPI(context);
        mNetworkAPI.getVenuesList(currentLocation, new ObjectCallback<JsonObject>(context, false, null, context.getString(R.string.ERROR_login_failed)) {
            @Override
            protected Object processData(JsonObject data) {
                List<Venue> venueList = Parser.parseVenueListFromJson(data);
                if (venuesListCallback != null) {
                    venuesListCallback.onDataFetched(venueList);
                }
                return null;
            }

            @Override
            public void onFail(String message, String code) {
                super.onFail(message, code);
                venuesListCallback.onError(message, Integer.parseInt(code));
            }
        });
    }

    /**
     * Wraps the service in a reward validation body and sends it. The server's credits preview
     * goes to the listener. On failure the listener receives the whole RestError, not a separate
     * message and code.
     */
    @Override
    public void getCreditsPreviewForService(Service service, final Context context, final DataRetrievedListener<CreditsPreview> listener) {
        RestClient mRestClient = new RestClient(context);
        RewardValidationBodyRequest rewardValidationBodyRequest = new RewardValidationBodyRequest(service);
        mRestClient.getApiService().validateRewards(rewardValidationBodyRequest, new RestCallback<CreditsPreview>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(CreditsPreview creditsPreview, Response ignored) {
                listener.onDataRetrieved(creditsPreview);
            }
        });
    }
}
