/*
 * Shows the service name, the venue name and address, and, when a booking is passed, its start
 * time in the stored country's time zone and its final price. Both the home button and Back call
 * goToHomepage, which replaces the whole task with HomePageActivity.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.util.Libcomun;

/**
 * The booking is made: its summary, and the way back to the home page (Back leads there too, as
 * after a product order).
 */
public class BookingSuccessActivity extends BaseActivity {
    private static final String VENUE = "venue";
    private static final String VENUE_OPTIONS = "venue_options";
    private static final String BOOKING = "booking";
    private static final String SERVICE = "service";

    /**
     * venue and service must be non-null, since onCreate reads their fields directly. booking may
     * be null, in which case the date and price stay as the layout has them.
     */
    public static Intent getIntent(Context context, Venue venue, VenueOptions venueOptions, BookingAPI booking, Service service) {
        return new Intent(context, BookingSuccessActivity.class)
                .putExtra(VENUE, venue)
                .putExtra(VENUE_OPTIONS, venueOptions)
                .putExtra(BOOKING, booking)
                .putExtra(SERVICE, service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_success);

        Venue venue = (Venue) getIntent().getSerializableExtra(VENUE);
        Service service = (Service) getIntent().getSerializableExtra(SERVICE);
        BookingAPI booking = (BookingAPI) getIntent().getSerializableExtra(BOOKING);

        ((TextView) findViewById(R.id.service_name)).setText(service.name);
        ((TextView) findViewById(R.id.venue_name)).setText(venue.name);
        ((TextView) findViewById(R.id.venue_address)).setText(venue.address);
        // start_date is parsed as an ISO date-time, converted to the time zone configured for the
        // stored country code and formatted with the date_time_format string resource.
        if (booking != null) {
            ((TextView) findViewById(R.id.booking_date)).setText(ISODateTimeFormat.dateTimeParser().parseDateTime(booking.start_date)
                    .withZone(DateTimeZone.forTimeZone(CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(this)).getTimeZone()))
                    .toString(getString(R.string.date_time_format)));
            // With no final_price the price view is left unchanged.
            if (booking.final_price != null) {
                ((TextView) findViewById(R.id.booking_price)).setText(Libcomun.moneyFormat(booking.final_price.getAmount()));
            }
        }
        findViewById(R.id.go_home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHomepage();
            }
        });
    }

    /**
     * super is not called, so Back never just closes this screen and returns into the booking
     * flow.
     */
    @Override
    public void onBackPressed() {
        goToHomepage();
    }

    private void goToHomepage() {
        finish();
        Intent intent = new Intent(this, HomePageActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the task, so the schedule and
        // confirmation screens cannot be reached again with Back.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
