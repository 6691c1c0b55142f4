/*
 * Fills the profile timeline list. Each Event becomes a row with a styled title, a date, a
 * vertical line and icons whose look depends on whether the event is read. A row also gets a
 * booking card when its event carries a booking with a venue service. DataObjectHolder holds the
 * row's views and passes the same row view to a BookingItemHolder, which binds the card and builds
 * a BookingActionsPresenter for its cancel and comment actions. Cancel results go to the
 * DataUpdatedListener given to the constructor, a new comment rebinds the row, and tapping the
 * card opens the booking detail screen for a result.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.Event;
import io.braneren.bepretty_clientes.models.TimelineBooking;
import io.braneren.bepretty_clientes.network.Timeline;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.services.mappers.BookingMapper;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.BookingDetailActivity;
import io.braneren.bepretty_clientes.view.components.VerticalLine;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;
import io.braneren.bepretty_clientes.view.presenters.BookingActionsPresenter;
import io.braneren.bepretty_clientes.view.util.MultiFontTypefaceSpan;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Silences unchecked warnings, such as those from calling the raw-typed mCancelListener in
 * BookingItemHolder.
 */
@SuppressWarnings("unchecked")
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.DataObjectHolder> {
    /**
     * Taken from the Timeline at construction and returned by getElements; each bind and
     * getItemCount reads this list directly.
     */
    private List<Event> events;
    public int unreadLineColor, readColor;
    Activity timelineActivity;

    /**
     * Receives the cancelled Booking, or the failure message, from each card's cancel action, so
     * it must be non-null before any cancel completes.
     */
    DataUpdatedListener mCancelListener;

    public TimelineAdapter(Timeline timeline, Activity activity, DataUpdatedListener cancelListener) {
        this.events = timeline.getElements();
        this.unreadLineColor = ContextCompat.getColor(activity, R.color.venues_vertical_line_older_bookings);
        this.readColor = ContextCompat.getColor(activity, R.color.venues_vertical_line);
        timelineActivity = activity;
        mCancelListener = cancelListener;
    }

    public List<Event> getElements() {
        return events;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeline_list_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Each event must have an activity with an actor, because the title and the icon read the
        // actor's name and image.
        final Event currentEvent = events.get(position);
        configureTitle(holder.displayTitle, currentEvent);
        setupDate(holder.notificationDate, currentEvent);
        drawVerticalLine(holder.verticalLine, currentEvent.is_read);
        holder.bind(currentEvent.activity.timelineBooking, position);
        String icon_url = currentEvent.activity.actor.image;

        // Read events get the dark grey calendar and a circle border in unreadLineColor; unread
        // events get the red calendar and a border in readColor.
        if (currentEvent.is_read) {
            Picasso.with(holder.icon.getContext()).load(R.drawable.calendar_medium_dark_grey)
                    .into(holder.icon);
            styleCircleImage(icon_url, holder.circleImage, unreadLineColor);
        } else {
            Picasso.with(holder.icon.getContext()).load(R.drawable.calendar_medium_red)
                    .into(holder.icon);
            styleCircleImage(icon_url, holder.circleImage, readColor);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    private void styleCircleImage(String iconUrl, CircleImageView circleImageView, int backgroundColor) {
        // The image loads from the actor's URL and shows booking_circle_image while loading; fit
        // and centerCrop scale it to the circle's size.
        circleImageView.setBorderColor(backgroundColor);
        Picasso.with(circleImageView.getContext()).load(iconUrl)
                .placeholder(R.drawable.booking_circle_image)
                .fit().centerCrop().into(circleImageView);
    }

    private void drawVerticalLine(VerticalLine pullloadVerticalLine, Boolean attending) {
        // Read events get a solid line in unreadLineColor; unread events get a dashed line in
        // readColor.
        pullloadVerticalLine.setDashed(!attending);
        if (attending) {
            pullloadVerticalLine.setColor(unreadLineColor);
        } else {
            pullloadVerticalLine.setColor(readColor);
        }
    }

    private void setupDate(TextView dateTextView, Event event) {
        String font = "fonts/TitilliumWeb-Light.ttf";
        Typeface typeface = Typeface.createFromAsset(timelineActivity.getAssets(), font);
        // Shows the text from Event.getDate unchanged, in the light font and label_blue.
        String date = event.getDate();
        dateTextView.setText(date);
        dateTextView.setTypeface(typeface);
        dateTextView.setTextColor(ContextCompat.getColor(timelineActivity, R.color.label_blue));
    }

    private void configureTitle(TextView displayTitle, Event event) {
        String font = "fonts/TitilliumWeb-SemiBold.ttf";
        Typeface semiBoldTypeface = Typeface.createFromAsset(timelineActivity.getAssets(), font);
        String type = event.type;
        String actorName = event.activity.actor.name;
        String title = event.display_title;
        Boolean is_read = event.is_read;
        Resources resources = timelineActivity.getResources();

        // The plain title and the semi-bold face are set first, and for a cancel event
        // configureCancelTitle may then replace the text with a styled version.
        displayTitle.setText(title);
        displayTitle.setTypeface(semiBoldTypeface);

        if (is_read) {
            displayTitle.setTextColor(ContextCompat.getColor(timelineActivity, R.color.label_blue));
            // An event counts as a cancellation when its type matches the cancel_booking string
            // resource, ignoring case. The actor name is then highlighted in label_blue if the
            // event is read, or in the brand color if it is unread.
            if (type.equalsIgnoreCase(resources.getString(R.string.cancel_booking))) {
                configureCancelTitle(displayTitle, title, ContextCompat.getColor(timelineActivity, R.color.label_blue), actorName);
            }
        } else {
            displayTitle.setTextColor(ContextCompat.getColor(timelineActivity, R.color.timeline_isnotread_section_color));
            if (type.equalsIgnoreCase(resources.getString(R.string.cancel_booking))) {
                configureCancelTitle(displayTitle, title, ContextCompat.getColor(timelineActivity, R.color.brand), actorName);
            }
        }
    }

    private void configureCancelTitle(TextView displayTitle, String title, int color, String actorName) {
        String font = "fonts/TitilliumWeb-Regular.ttf";
        String font_semi_bold = "fonts/TitilliumWeb-SemiBold.ttf";
        Typeface typeface = Typeface.createFromAsset(timelineActivity.getAssets(), font);
        Typeface semi_bold_typeface = Typeface.createFromAsset(timelineActivity.getAssets(), font_semi_bold);
        // Removes every occurrence of the actor name; what remains is placed after the name in the
        // rebuilt text.
        String restNamePart = title.replace(actorName, "");

        if (title.contains(actorName)) {
            // Example: the title "Ana cancelled" with actor "Ana" leaves " cancelled", so the text
            // stays "Ana cancelled". Characters 0–3 get the given color and semi-bold, and
            // characters 3–13 get bluish_grey and the regular face.
            SpannableString spannableString = new SpannableString(actorName + restNamePart);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, actorName.length(), 0);
            spannableString.setSpan(new MultiFontTypefaceSpan("", semi_bold_typeface), 0, actorName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(timelineActivity, R.color.bluish_grey)), actorName.length(), spannableString.length(), 0);
            spannableString.setSpan(new MultiFontTypefaceSpan("", typeface), actorName.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            displayTitle.setText(spannableString);
        } else {
            // When the title lacks the actor name, the text and color set by configureTitle stay
            // and only the face changes to regular.
            displayTitle.setTypeface(typeface);
        }
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        public TextView displayTitle;
        public TextView notificationDate;
        public CircleImageView circleImage;
        public VerticalLine verticalLine;
        public ImageView icon;
        public View bookingCard;

        TimelineBooking mBooking;
        BookingItemHolder bookingItemHolder;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // These are plain findViewById lookups, so a missing id leaves the field null instead
            // of failing.
            displayTitle = (TextView) itemView.findViewById(R.id.displayTitle);
            notificationDate = (TextView) itemView.findViewById(R.id.notificationDate);
            circleImage = (CircleImageView) itemView.findViewById(R.id.circleImage);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.verticalLine = (VerticalLine) itemView.findViewById(R.id.verticalLine);

            // The same row view is passed to a BookingItemHolder, so the booking card inside this
            // row is bound through its ButterKnife fields.
            bookingItemHolder = new BookingItemHolder(itemView);
        }

        /**
         * position is forwarded so that the card's comment callback can refresh this row.
         */
        public void bind(TimelineBooking timelineBooking, int position){
            bookingItemHolder.bind(timelineBooking, position);
        }
    }

    public class BookingItemHolder extends RecyclerView.ViewHolder{

        View mView;
        @BindView(R.id.venue_address)
        TextView venueAddress;
        @BindView(R.id.venue_name)
        TextView venueName;
        @BindView(R.id.service_name)
        TextView serviceName;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.booking_state)
        BookingStateContainer bookingState;
        @BindView(R.id.progressBar)
        View loader;

        TimelineBooking mTimelineBooking;

        public BookingItemHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(TimelineBooking timelineBooking, final int position){
            // Events without a booking or without a venue service hide the booking card and its
            // actions and clear the booking left over from a recycled view.
            if(timelineBooking == null || timelineBooking.venue_service == null) {
                mTimelineBooking = null;
                mView.findViewById(R.id.element_container).setVisibility(View.GONE);
                mView.findViewById(R.id.pending_booking_section).setVisibility(View.GONE);
                mView.findViewById(R.id.done_booking_section).setVisibility(View.GONE);
                return;
            }
            // The container is shown again here because a reused row may have hidden it for an
            // event without a booking.
            mView.findViewById(R.id.element_container).setVisibility(View.VISIBLE);

            DateTimeFormatter fmt = ISODateTimeFormat.dateTimeParser();
            mTimelineBooking = timelineBooking;
            venueAddress.setText(mTimelineBooking.getVenueAddress());
            venueName.setText(mTimelineBooking.getVenueName());
            serviceName.setText(mTimelineBooking.getServiceName());
            // The duration gets "min" appended, so 45 shows as "45min".
            duration.setText(mTimelineBooking.getDuration()+"min");
            bookingState.applyState(mTimelineBooking);

            Context context = mView.getContext();
            // start_date is parsed as ISO 8601, moved to the time zone configured for the stored
            // country code, and formatted with the time_date_format pattern from resources.
            DateTimeFormatter bookingDateFormatter = DateTimeFormat.forPattern(context.getString(R.string.time_date_format));
            String countryCode = Libcomun.getStoredCountryCode(context);
            TimeZone timeZone = CountryConfigurationFactory.get(countryCode).getTimeZone();
            bookingDateFormatter.withZone(DateTimeZone.forTimeZone(timeZone));
            DateTime dateTime = fmt.parseDateTime(mTimelineBooking.start_date)
                    .withZone(DateTimeZone.forTimeZone(timeZone));

            Booking booking = new BookingMapper().timelineBookingToBooking(mTimelineBooking);
            // A new presenter is built on every bind for the booking mapped from this timeline
            // entry; the first listener handles cancellation and the second a new comment.
            BookingActionsPresenter actionsPresenter = new BookingActionsPresenter(booking, new DataUpdatedListener<Booking>(){
                @Override
                public void onUpdate(Booking booking) {
                    // On a successful cancel, the entry is marked canceled, the cancel listener
                    // gets the booking, the loader hides, and Analytics records the cancel under
                    // the booking id.
                    mTimelineBooking.is_canceled = true;
                    mCancelListener.onUpdate(booking);
                    loader.setVisibility(View.GONE);
                    Analytics.getInstance().trackCancelBooking(booking.id+"");
                }

                @Override
                public void onFail(String msg) {
                    loader.setVisibility(View.GONE);
                    mCancelListener.onFail(msg);
                }
            }, new DataUpdatedListener<Booking>(){

                @Override
                public void onUpdate(Booking respBooking) {
                    mTimelineBooking.hasComment = true;
                    // position was captured when the row was bound, so this rebinds that row and
                    // redraws it with hasComment set.
                    notifyItemChanged(position);
                }

                @Override
                public void onFail(String message) {

                }
            });

            // The presenter gets the row view and the activity before present, and the loader
            // after it; the loader then starts hidden.
            actionsPresenter.bind(mView, timelineActivity);
            actionsPresenter.present();
            actionsPresenter.setLoader(loader);
            loader.setVisibility(View.GONE);
            date.setText(dateTime.toString(bookingDateFormatter));
            serviceName.setTextColor(ContextCompat.getColor(context, R.color.timeline_service_item_title));
            venueName.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        @OnClick(R.id.element_container)
        public void onClickBooking(){
            // mTimelineBooking is null if the row was never bound with a booking, so a click then
            // does nothing.
            if (mTimelineBooking == null) return;
            // startActivityForResult with request code 0 lets the timeline activity hear back when
            // the detail screen closes; the booking id travels under "booking_id".
            Intent intent = new Intent(timelineActivity, BookingDetailActivity.class);
            intent.putExtra("booking_id", mTimelineBooking.id);
            timelineActivity.startActivityForResult(intent, 0);
        }
    }
}
