/*
 * Fills a card view with one booking's details: service header, venue, start date and time,
 * duration, provider, prices, discounts and payment state. The cancel and comment actions are
 * handed to a BookingActionsPresenter. Every constructor inflates and binds the layout, so the
 * bound fields can be used before setBooking is called. setBooking is the entry point; it renders
 * only when the booking and its venue_service are present, and it builds the presenter on its
 * first successful call. Owners register cancel and comment listeners, and the presenter's
 * callbacks look these up only at the moment they fire.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;
import io.braneren.bepretty_clientes.view.presenters.BookingActionsPresenter;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Class that renders the booking detail in form of a card.
 */
public class BookingDetailCard extends RelativeLayout {

    private static final String TAG = BookingDetailCard.class.getSimpleName();
    /**
     * Created lazily by the first setBooking whose booking and venue_service are non-null; it
     * stays null until then, and setShowCancel does nothing while it is null.
     */
    BookingActionsPresenter bookingActionsPresenter;
    View mView;
    /**
     * Holds the last booking passed to setBooking, even when that booking is null or lacks
     * venue_service and nothing was rendered.
     */
    Booking mBooking;
    @BindView(R.id.service_header_layout)
    public ServiceHeaderView serviceHeaderView;
    @BindView(R.id.venueName)
    public TextView venueName;
    @BindView(R.id.venueAddress)
    public TextView venueAddress;
    @BindView(R.id.start_date)
    public TextView startDate;
    @BindView(R.id.start_time)
    public TextView startTime;
    @BindView(R.id.duration)
    public TextView duration;
    @BindView(R.id.provider)
    public TextView provider;
    @BindView(R.id.booking_state)
    public View bookingCanceledIndicator; // View that informs that the booking was canceled
    @BindView(R.id.booking_text_state)
    public BookingStateContainer bookingState; // View that informs about the booking payment state
    @BindView(R.id.booking_prices)
    public PricesLayoutView pricesLayoutView;
    @BindView(R.id.bp_credits_awarded_container)
    public View bpCreditsAwardedContainer;
    @BindView(R.id.bp_credits_awarded)
    public TextView bpCreditsAwarded;

    /**
     * Read when the presenter reports a result, not when the presenter is built, so these
     * listeners can be set before or after setBooking.
     */
    DataUpdatedListener<Booking> onBookingCanceledListener;
    DataUpdatedListener<Booking> onBookingCommentListener;

    public BookingDetailCard(Context context) {
        super(context);
        init();
    }

    public BookingDetailCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookingDetailCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflating with this as root attaches the layout as children of the card; binding must
        // come after it so the @BindView fields point at those children.
        mView = inflate(getContext(), R.layout.booking_detail_card, this);
        ButterKnife.bind(this, mView);
    }

    public void setBooking(Booking booking) {
        this.mBooking = booking;
        final Context context = getContext();
        // Every later step reads venue_service or other booking fields; a null booking or service
        // only logs an error and leaves the card's views as they were.
        if (mBooking != null && mBooking.venue_service != null) {
            serviceHeaderView.setServiceName(mBooking.getServiceName());
            // Service duration on header view not used
            serviceHeaderView.setServiceDuration(null);
            serviceHeaderView.setServiceDescription(mBooking.getServiceDescription());
            venueName.setText(mBooking.getVenueName());
            venueAddress.setText(mBooking.getVenueAddress());
            // Relies on mBooking being assigned above, since it reads start_date and the provider
            // alias from the field.
            setDateAndProvider();
            duration.setText(context.getString(R.string.service_duration, mBooking.getDuration()));
            // Unboxes the nullable flag with null treated as false, so a missing value renders
            // ordinary prices instead of throwing on unboxing.
            boolean isPriceStartIn = mBooking.venue_service.is_price_start_in == null
                    ? false : mBooking.venue_service.is_price_start_in;
            pricesLayoutView.setPrices(mBooking.price, mBooking.discounted_price, mBooking.getCouponCode(), mBooking.saved_money, mBooking.getUsedCreditsAmount(), true, isPriceStartIn);
            pricesLayoutView.setDiscounts(booking.appliedDiscounts);
            // Only active bookings hide the canceled indicator; for a canceled booking its
            // visibility stays as the layout or an earlier call left it.
            if (!mBooking.is_canceled) {
                bookingCanceledIndicator.setVisibility(View.GONE);
            }
            // bookingState may be the image or the text implementation; each one maps the
            // booking's state code by itself.
            bookingState.applyState(mBooking);
            initializeBePrettyCreditsAwarded();
            // The presenter is built once, with the booking of that first call; later calls skip
            // construction and only call present() again.
            if (bookingActionsPresenter == null) {
                bookingActionsPresenter = new BookingActionsPresenter(mBooking, new DataUpdatedListener<Booking>() {
                    @Override
                    public void onUpdate(Booking object) {
                        // Analytics is tracked only when an owner registered a cancel listener,
                        // and only after that listener has run; the id is turned into a string by
                        // concatenation.
                        if (onBookingCanceledListener != null) {
                            onBookingCanceledListener.onUpdate(object);
                            Analytics.getInstance().trackCancelBooking("" + object.id);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // Null or empty failure messages are dropped silently; any other message
                        // shows as a long toast on the card's context.
                        if (message != null && !message.isEmpty())
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }, new DataUpdatedListener<Booking>() {
                    @Override
                    public void onUpdate(Booking object) {
                        // Comment results are forwarded only if a listener is registered; unlike
                        // cancel, nothing is tracked.
                        if (onBookingCommentListener != null)
                            onBookingCommentListener.onUpdate(object);
                    }

                    @Override
                    public void onFail(String message) {
                        if (message != null && !message.isEmpty())
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
                // Runs once, right after construction and before the first present().
                bookingActionsPresenter.bind(this);
            }
            // Runs on every successful setBooking, so setting a booking again also refreshes the
            // presenter's output.
            bookingActionsPresenter.present();
        } else {
            Log.e(TAG, "Unable to call init() because mBooking or venue_service is null. Exiting method.");
        }
    }

    /**
     * Always hides the credits-awarded row, whatever the booking holds.
     */
    private void initializeBePrettyCreditsAwarded() {
        bpCreditsAwardedContainer.setVisibility(View.GONE);
    }

    /**
     * Formats start_date in the time zone configured for the stored country code, not the device
     * zone. For example, an instant at 15:00 UTC shown with a zone at UTC-3 sets startTime to
     * 12:00 when time_format shows hours and minutes.
     */
    private void setDateAndProvider() {
        Context context = getContext();
        // dates are shown in the time zone of the stored country
        TimeZone timeZone = CountryConfigurationFactory.get(
                Libcomun.getStoredCountryCode(context)
        ).getTimeZone();

        // The ISO parser throws IllegalArgumentException on a malformed string; withZone keeps the
        // instant and changes only the zone used for display.
        DateTime dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(mBooking.start_date)
                .withZone(DateTimeZone.forTimeZone(timeZone));
        // Both patterns come from string resources, so each locale's resources can set its own
        // date and time format.
        DateTimeFormatter df = DateTimeFormat.forPattern(context.getString(R.string.date_format));
        DateTimeFormatter tf = DateTimeFormat.forPattern(context.getString(R.string.time_format));
        startDate.setText(dateTime.toString(df));
        startTime.setText(dateTime.toString(tf));
        String providerAlias = mBooking.getProviderAlias();
        // A null or empty alias shows the no_provider text instead of a blank field.
        if (providerAlias == null || providerAlias.length() == 0) {
            provider.setText(context.getString(R.string.no_provider));
        } else {
            provider.setText(providerAlias);
        }
    }

    /**
     * Works only after setBooking has created the presenter; calls made before that are ignored
     * and not remembered.
     */
    public void setShowCancel(boolean showCancel) {
        if (bookingActionsPresenter != null) {
            bookingActionsPresenter.setShowCancel(showCancel);
            bookingActionsPresenter.present();
        }
    }

    /**
     * Replacing the listener affects later presenter callbacks too, since the callbacks read this
     * field each time they fire.
     */
    public void setOnBookingCanceledListener(DataUpdatedListener<Booking> onBookingCanceledListener) {
        this.onBookingCanceledListener = onBookingCanceledListener;
    }

    public void setOnBookingCommentListener(DataUpdatedListener<Booking> onBookingCommentListener) {
        this.onBookingCommentListener = onBookingCommentListener;
    }

}
