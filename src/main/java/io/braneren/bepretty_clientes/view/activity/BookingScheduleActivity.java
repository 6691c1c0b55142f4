/*
 * Collects the venue, its options and the service, either straight from the intent or by fetching
 * the venue and then the service by id. Only then does it load the service's providers and build
 * the BookingSchedulePickerPresenter that drives the picker. Until that presenter exists both
 * buttons do nothing, so a failed fetch leaves a toast and a screen that cannot go on. The
 * provider dialog sets the shared provider field and tells the presenter. The continue button
 * reads the presenter's selected slot and sends it on, with the venue, service and provider, to
 * BookingConfirmationActivity.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.AvailableBooking;
import io.braneren.bepretty_clientes.models.BeautyProvider;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.presenters.BookingSchedulePickerPresenter;
import io.braneren.bepretty_clientes.repositories.VenuesRepository;
import io.braneren.bepretty_clientes.repositories.impl.VenuesRepositoryImpl;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.components.BookingSchedulePicker;
import io.braneren.bepretty_clientes.view.dialogs.PickProviderDialog;

/**
 * Pick the day, the time and, optionally, the provider of a booking; the choice goes on to
 * BookingConfirmationActivity. Opened with the venue and service, or with their ids (a rebooking
 * also passes the booking's id, which the confirmation then updates).
 */
public class BookingScheduleActivity extends BaseActivity {
    /**
     * Extra keys of the id-based getIntent; BOOKING_ID is also the key under which the booking id
     * is passed on to the confirmation.
     */
    private static final String VENUE_ID = "venue_id";
    private static final String SERVICE_ID = "service_id";
    private static final String BOOKING_ID = "booking_id";

    VenuesRepository venuesRepository = new VenuesRepositoryImpl();
    BookingSchedulePicker picker;
    BookingSchedulePickerPresenter presenter;
    TextView providerName;
    /**
     * venue, venueOptions and service are set either from the intent or by the fetch callbacks in
     * onCreate; loadProviders and goToConfirmation assume all three are set.
     */
    Venue venue;
    VenueOptions venueOptions;
    Service service;
    /**
     * Starts empty and is replaced by the fetched page in loadProviders, so pickProvider does
     * nothing while it is still empty.
     */
    List<BeautyProvider> providers = new ArrayList<>();
    /**
     * Null means no particular provider: the confirmation then gets dont_care true and a null
     * provider_uri.
     */
    BeautyProvider provider;

    /**
     * serviceId and bookingId are boxed Integers, so Java picks the Serializable overload of
     * putExtra for them and null is allowed. onCreate reads a missing service id as -1, and
     * goToConfirmation passes the booking id on as a Serializable.
     */
    public static Intent getIntent(Context context, int venueId, Integer serviceId, Integer bookingId) {
        return new Intent(context, BookingScheduleActivity.class)
                .putExtra(VENUE_ID, venueId)
                .putExtra(SERVICE_ID, serviceId)
                .putExtra(BOOKING_ID, bookingId);
    }

    public static Intent getIntent(Context context, Venue venue, VenueOptions venueOptions, Service service, String couponCode, String date) {
        return new Intent(context, BookingScheduleActivity.class)
                .putExtra("venue", venue)
                .putExtra("venue_options", venueOptions)
                .putExtra("service", service)
                .putExtra("coupon_code", couponCode)
                .putExtra("DATE", date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_schedule);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        picker = findViewById(R.id.booking_schedule_picker);
        providerName = findViewById(R.id.provider_name);
        findViewById(R.id.provider_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickProvider();
            }
        });
        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToConfirmation();
            }
        });

        venue = (Venue) getIntent().getSerializableExtra("venue");
        venueOptions = (VenueOptions) getIntent().getSerializableExtra("venue_options");
        service = (Service) getIntent().getSerializableExtra("service");
        // All three objects must be present to skip the network; if any one is missing, everything
        // is fetched again by id.
        if (venue != null && venueOptions != null && service != null) {
            loadProviders();
            return;
        }
        // The service fetch starts only inside the venue callback, so venueOptions is always set
        // before loadProviders runs. An error at either step shows a toast and stops there.
        venuesRepository.fetchVenueInfo(this, getIntent().getIntExtra(VENUE_ID, -1), new VenuesRepository.VenueCallback() {
            @Override
            public void onDataFetched(Venue v, VenueOptions options) {
                venue = v;
                venueOptions = options;
                venuesRepository.fetchVenueService(BookingScheduleActivity.this, getIntent().getIntExtra(SERVICE_ID, -1), new VenuesRepository.ServiceCallback() {
                    @Override
                    public void onDataFetched(Service s) {
                        service = s;
                        loadProviders();
                    }

                    @Override
                    public void onError(String message, Integer code) {
                        showError(message);
                    }
                });
            }

            @Override
            public void onError(String message, Integer code) {
                showError(message);
            }
        });
    }

    private void loadProviders() {
        // Requests a single page, PageRequest(100, 0); no further page is ever requested, so the
        // dialog and the presenter know only these providers.
        getSupportActionBar().setTitle(service.name);
        venuesRepository.fetchServiceBeautyProviders(this, service.id, new PageRequest(100, 0), new VenuesRepository.ProvidersPageCallback() {
            @Override
            public void onDataFetched(Page<BeautyProvider> page) {
                providers = page.getElements();
                // The presenter is built here, once the providers arrive, because it needs them
                // along with the time zone, the venue's booking interval and the stored country
                // code.
                presenter = new BookingSchedulePickerPresenter(picker, venue, service, providers,
                        Libcomun.getBePrettyTimeZone(BookingScheduleActivity.this),
                        venueOptions.getBookingInterval(), Libcomun.getStoredCountryCode(BookingScheduleActivity.this));
                picker.setPresenter(presenter);
                String date = getIntent().getStringExtra("DATE");
                // When the intent carries no DATE, as with the id-based getIntent, an empty string
                // is passed.
                presenter.setDefaultDay(date != null ? date : "");
            }

            @Override
            public void onError(String error, Integer code) {
                showError(error);
            }
        });
    }

    private void pickProvider() {
        // Nothing to choose before loadProviders has finished, or when the service has no
        // providers.
        if (presenter == null || providers.isEmpty()) {
            return;
        }
        final PickProviderDialog dialog = new PickProviderDialog(this, providers);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The index is read whenever the dialog closes, however it was closed, and any
                // value outside 0..size-1 counts as any provider. For example, with three
                // providers index 1 picks providers.get(1) and sends its id, while -1 or 3 clears
                // the choice, shows any_provider and sends -1.
                int index = dialog.beautyProviderIdx;
                provider = index >= 0 && index < providers.size() ? providers.get(index) : null;
                providerName.setText(provider != null ? provider.alias : getString(R.string.any_provider));
                presenter.selectProvider(provider != null ? provider.id : -1);
            }
        });
        dialog.show();
    }

    private void goToConfirmation() {
        // A null slot means either the presenter is not built yet or no time was picked; only the
        // second case shows the missing-time error.
        AvailableBooking slot = presenter != null ? presenter.getSelectedSlot() : null;
        if (slot == null) {
            if (presenter != null) {
                presenter.error(BookingSchedulePickerPresenter.Const.getMISSING_TIME_ERROR());
            }
            return;
        }
        // The slot's own price wins over service.price when it is not null. The booking id is
        // passed through untouched, so it is null for a new booking, and the phone number comes
        // from the stored user.
        Intent intent = new Intent(this, BookingConfirmationActivity.class)
                .putExtra("service", service)
                .putExtra("service_price", slot.getPrice() != null ? slot.getPrice() : service.price)
                .putExtra("service_discount_price", slot.getDiscountPrice())
                .putExtra("venue", venue)
                .putExtra("venue_options", venueOptions)
                .putExtra("discount", slot.getDiscount())
                .putExtra("booking_date", slot.getFormattedDate())
                .putExtra("provider_uri", provider != null ? provider.getResourceUri() : null)
                .putExtra("provider", provider)
                .putExtra("dont_care", provider == null)
                .putExtra("coupon_code", getIntent().getStringExtra("coupon_code"))
                .putExtra(BOOKING_ID, getIntent().getSerializableExtra(BOOKING_ID))
                .putExtra("phoneNumber", new StorageAPI(this).getUser().phone);
        startActivity(intent);
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
