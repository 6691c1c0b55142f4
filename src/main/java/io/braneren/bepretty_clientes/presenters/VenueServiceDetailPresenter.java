/*
 * Drives the venue service detail screen. It takes the service, venue and venue options from the
 * launch Bundle, or fetches the venue and then the service, renders them, then asks for a credits
 * preview and renders again with it. setView must come before initialize. Any later callback
 * checks the view, so once onDestroy clears it, replies are dropped. The coupon code and
 * preselected date read at start are handed on to the booking flow when the user taps to book.
 */
package io.braneren.bepretty_clientes.presenters;

import android.os.Bundle;
import android.util.Log;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.CreditsPreview;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.VenuesRepository;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;
import io.braneren.bepretty_clientes.view.VenueServiceDetailView;

public class VenueServiceDetailPresenter {
    /**
     * Bundle keys read by initialize: SERVICE_ID and VENUE_ID hold ints, COUPON_CODE and DATE
     * strings, and the others serializable models.
     */
    public static final String SERVICE_ID = "service_id";
    public static final String VENUE_ID = "venue_id";
    public static final String SERVICE = "service";
    public static final String VENUE = "venue";
    public static final String VENUE_OPTIONS = "venue_options";
    public static final String COUPON_CODE = "coupon_code";
    public static final String IS_PROMOTION = "is_promocion";
    public static final String DEEPLINK = "deeplink";
    public static final String DATE = "DATE";

    private static final String TAG = "VenueServiceDetail";

    public VenueServiceDetailView view;
    public VenuesRepository venuesRepository;
    /**
     * Stays null until the credits preview request succeeds, so the first render always gets null.
     */
    CreditsPreview creditsPreview;
    /**
     * Both default to "" when absent and are passed unchanged to startBooking.
     */
    String couponCode;
    String preselectedDate;

    Venue venue;
    VenueOptions venueOptions;
    Service venueService;

    private static VenueServiceDetailPresenter ourInstance;

    /**
     * Returns a fresh presenter on every call.
     */
    public static VenueServiceDetailPresenter getInstance(VenuesRepository venuesRepository) {
        return new VenueServiceDetailPresenter(venuesRepository);
    }

    private VenueServiceDetailPresenter(VenuesRepository venuesRepository) {
        this.venuesRepository = venuesRepository;
    }

    public void setView(VenueServiceDetailView view){
        this.view = view;
    }

    public void initialize(Bundle params){
        // A null Bundle is treated as empty; with no ids the screen then exits with the invalid
        // service message.
        if(params == null){
            params = new Bundle();
        }

        if(view == null){
            // nowhere to render, exit
            return;
        }

        // service_id is only used to fetch service from server if service is not received in the parameters
        final int serviceId = params.getInt(SERVICE_ID, -1);
        final int venueId = params.getInt(VENUE_ID, -1);

        venueService = params.containsKey(SERVICE) ? (Service) params.getSerializable(SERVICE) : null;
        venueOptions = params.containsKey(VENUE_OPTIONS) ? (VenueOptions) params.getSerializable(VENUE_OPTIONS) : null;
        venue = params.containsKey(VENUE) ? (Venue) params.getSerializable(VENUE) : null;
        // The default is "" rather than null, so a coupon message is shown only for a non-empty
        // code.
        couponCode = params.getString(COUPON_CODE, "");
        preselectedDate =  params.getString(DATE, "");

        // The ready path still goes through renderService, so the credits preview is requested
        // here too.
        if(hasRequiredInfo()){
            // just render
            renderService(venueService, venue, creditsPreview);
            return;
        }

        // Unlike the product screen, both ids are needed to fetch. With service_id 7 but no
        // venue_id, the screen exits at once.
        if(view == null || venueId == -1 || serviceId == -1){
            // There is no venue_id or service_id info to fetch venue/service data. Exit.
            if(view != null) {
                exitWithError();
            }
            return;
        }

        view.showLoading();
        // Errors from either request are logged and the screen exits with an error message.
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
                venue = v;
                venueOptions = options;

                if(view == null){
                    return;
                }

                // The service is fetched by its own id; venueId is used only for the venue
                // request.
                venuesRepository.fetchVenueService(view.getContext(), serviceId, new VenuesRepository.ServiceCallback() {
                    @Override
                    public void onError(String message, Integer code) {
                        Log.d(TAG, message);
                        if(view != null) {
                            exitWithError();
                        }
                    }

                    @Override
                    public void onDataFetched(Service s) {
                        venueService = s;
                        // Because creditsPreview is still null on this path, this first render has
                        // no credits until the preview callback re-renders.
                        renderService(s, venue, creditsPreview);
                    }
                });
            }
        });
    }

    private void exitWithError() {
        view.showMessage(R.string.invalid_service);
        view.finish();
    }

    /**
     * Renders once right away, then starts a credits request whose success renders again. Each
     * call therefore sends one more credits request.
     */
    private void renderService(Service s, final Venue v, CreditsPreview creditsPreview){
        if(view != null) {
            view.renderService(s, v, creditsPreview);
            venuesRepository.getCreditsPreviewForService(venueService, view.getContext(), new DataRetrievedListener<CreditsPreview>() {
                @Override
                public void onDataRetrieved(CreditsPreview creditsPreview) {
                    // Stored even if the screen was destroyed, but it is used only if
                    // hasRequiredInfo still holds.
                    VenueServiceDetailPresenter.this.creditsPreview = creditsPreview;
                    // This check is false once onDestroy has cleared the view, so a late reply
                    // never reaches a null view. It renders venueService, which equals s on both
                    // paths, because the field is set before this call.
                    if (hasRequiredInfo()) {
                        view.renderService(venueService, v, creditsPreview);
                        // The coupon message follows the credits-backed render, so it never
                        // appears if the credits request fails.
                        if(couponCode != null && !couponCode.isEmpty()) {
                            view.showCouponMessage(couponCode);
                        }
                    }
                }

                // On failure nothing happens: the first render stays and no coupon message is
                // shown.
                @Override
                public void onFail(RestError error) {

                }
            });
        }
    }

    /**
     * Expects the venue to be loaded. A venue with no open days in its weekly schedule gets a
     * message instead of the booking flow.
     */
    public void onTapStartBooking() {
        if (!venue.weeklySchedule.hasOpenDays()) {
            view.showMessage(R.string.venue_always_closed_str);
        } else {
            view.startBooking(venue, venueOptions, venueService, couponCode, preselectedDate);
        }
    }

    public Venue getVenue() {
        return venue;
    }

    public Service getVenueService() {
        return venueService;
    }

    /**
     * Clearing the view is what lets pending fetch and credits callbacks skip their work.
     */
    public void onDestroy() {
        view = null;
        venueService = null;
        couponCode = null;
        venueOptions = null;
        venue = null;
        creditsPreview = null;
    }

    /**
     * A missing credits preview does not count; it is loaded after the first render.
     */
    private boolean hasRequiredInfo(){
        return view != null
                && venue != null
                && venueOptions != null
                && venueService != null;
    }
}
