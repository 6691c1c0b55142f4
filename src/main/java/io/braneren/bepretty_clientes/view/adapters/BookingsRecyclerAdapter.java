/*
 * Shows a mixed list of bookings, category separators and an empty-state placeholder in a
 * RecyclerView, choosing each row's layout from the runtime class of the item at that position.
 * getItemViewType maps each item to one of three type codes, onCreateViewHolder inflates the
 * matching layout into a holder, and onBindViewHolder casts the item and passes it to that
 * holder's bind. The holders are inner classes so they can reach the adapter's activity and
 * listeners. The items list is stored as given, so changes made to it by the caller show only
 * after the adapter is notified.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.BookingDetailActivity;
import io.braneren.bepretty_clientes.view.components.VerticalLine;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;
import io.braneren.bepretty_clientes.view.interfaces.Action;
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener;
import io.braneren.bepretty_clientes.view.presenters.BookingActionsPresenter;
import io.braneren.bepretty_clientes.view.util.Classificators.BookingClassificator;
import io.braneren.bepretty_clientes.view.util.Classificators.CategorySeparator;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class BookingsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds rows of mixed types: CategorySeparator, Booking, or any other object, which is shown
     * as the empty placeholder.
     */
    List<Object> mItems;
    /**
     * These type codes are shared by getItemViewType, onCreateViewHolder and onBindViewHolder, and
     * all three must agree on them.
     */
    private static final int ITEM_VIEW_TYPE_BOOKING = 0;
    private static final int ITEM_VIEW_TYPE_SEPARATOR = 1;
    private static final int ITEM_VIEW_TYPE_EMPTY = 2;
    OnActionClickListener actionClickListener;
    DataUpdatedListener<Booking> onBookingCanceledListener;
    DataUpdatedListener<Booking> onBookingCommentListener;
    Activity mActivity;

    public BookingsRecyclerAdapter(Activity activity, List<Object> mItems,
        DataUpdatedListener<Booking> onBookingCanceledListener,
        DataUpdatedListener<Booking> onBookingCommentListener,
        OnActionClickListener actionClickListener) {
        super();
        this.onBookingCommentListener = onBookingCommentListener;
        this.onBookingCanceledListener = onBookingCanceledListener;
        this.mItems = mItems;
        this.mActivity = activity;
        this.actionClickListener = actionClickListener;
    }

    /**
     * Separators are checked before bookings. Any other object, null included, maps to the empty
     * type, so a null entry shows the placeholder rather than failing.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = this.mItems.get(position);
        if (item instanceof CategorySeparator) {
            return ITEM_VIEW_TYPE_SEPARATOR;
        } else if (item instanceof Booking) {
            return ITEM_VIEW_TYPE_BOOKING;
        } else {
            return ITEM_VIEW_TYPE_EMPTY;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_SEPARATOR:
                View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.booking_list_separator, parent, false);
                return new SeparatorItemHolder(view);
            case ITEM_VIEW_TYPE_BOOKING:
                View bookingListElement = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bookings_list_element, parent, false);
                return new BookingItemHolder(bookingListElement);
            case ITEM_VIEW_TYPE_EMPTY:
                View emptyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_reservations, parent, false);
                return new EmptyItemPlaceHolder(emptyView);
            default:
                return null;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the item, so the casts below rely on the holder having been
        // created for that same type. The empty type has no data to bind.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_VIEW_TYPE_BOOKING:
                Booking itemBooking = (Booking) mItems.get(position);
                ((BookingItemHolder) holder).bind(itemBooking);
                break;
            case ITEM_VIEW_TYPE_SEPARATOR:
                CategorySeparator sep = (CategorySeparator) mItems.get(position);
                ((SeparatorItemHolder) holder).bind(sep);
                break;
            default:
                break;
        }
    }

    /**
     * Row for one Booking. It keeps the booking in mBooking so that a click can pass it to the
     * detail screen.
     */
    public class BookingItemHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView venueAddress;
        TextView venueName;
        TextView serviceName;
        TextView duration;
        TextView date;
        BookingStateContainer bookingState;
        VerticalLine verticalLine;
        View loader;
        View mainContainer;

        Booking mBooking;


        public BookingItemHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }

        public void bind(Booking booking) {
            // A booking with no venue_service hides mainContainer instead of being bound.
            if (booking != null && booking.venue_service != null) {
                mainContainer.setVisibility(View.VISIBLE);
                // Parses start_date as ISO-8601; the parsed instant is then moved into the
                // country's zone below.
                DateTimeFormatter
                    fmt =
                    ISODateTimeFormat.dateTimeParser();
                mBooking = booking;
                venueAddress.setText(mBooking.getVenueAddress());
                venueName.setText(mBooking.getVenueName());
                serviceName.setText(mBooking.getServiceName());
                // The duration gets a unit suffix: for example, 45 is shown as "45min".
                duration.setText(mBooking.getDuration() + "min");
                bookingState.applyState(mBooking);

                // Fecha
                Context context = mView.getContext();
                String formatterString = context.getString(R.string.time_date_format);
                DateTimeFormatter
                    dayNumberFormatter =
                    DateTimeFormat.forPattern(formatterString);
                // The display zone comes from the stored country code rather than from the device.
                // A start time is therefore shown as local time in the configured country,
                // whatever zone the phone is set to.
                TimeZone timeZone =
                    CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context)).getTimeZone();
                DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);
                dayNumberFormatter = dayNumberFormatter.withZone(dateTimeZone);
                DateTime begTime = fmt.parseDateTime(mBooking.start_date)
                    .withZone(dateTimeZone);
                // A new presenter is built on every bind. Its cancel listener hides the loader,
                // forwards the outcome to onBookingCanceledListener and, on success, records the
                // cancellation with the booking id.
                BookingActionsPresenter
                    actionsPresenter =
                    new BookingActionsPresenter(
                        mBooking,
                        new DataUpdatedListener<Booking>() {
                            @Override public void onUpdate(Booking elem) {
                                loader.setVisibility(View.GONE);
                                onBookingCanceledListener.onUpdate(elem);
                                Analytics.getInstance().trackCancelBooking(String.valueOf(elem.id));
                            }

                            @Override
                            public void onFail(String result) {
                                loader.setVisibility(View.GONE);
                                onBookingCanceledListener.onFail(result);
                            }
                        },
                        onBookingCommentListener
                    );
                // The loader is handed to the presenter and then hidden, so every bind starts with
                // it hidden.
                actionsPresenter.bind(mView, mActivity);
                actionsPresenter.present();
                actionsPresenter.setLoader(loader);
                loader.setVisibility(View.GONE);


                date.setText(begTime.toString(dayNumberFormatter));

                // The classifier returns a state code. Codes 1 to 3 share the grey solid-line
                // style, 0 gets a dashed line with darker titles, and any other value changes no
                // styling.
                int state = new BookingClassificator().classify(context, mBooking);

                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                        verticalLine.setColor(
                            ContextCompat.getColor(context, R.color.light_grey_label));
                        serviceName.setTextColor(
                            ContextCompat.getColor(context, R.color.label_blue));
                        venueName.setTextColor(
                            ContextCompat.getColor(context, R.color.label_blue));
                        verticalLine.setDashed(false);
                        break;
                    case 0:
                        verticalLine.setColor(
                            ContextCompat.getColor(context, R.color.venues_vertical_line));
                        serviceName.setTextColor(
                            ContextCompat.getColor(context, R.color.timeline_service_item_title));
                        venueName.setTextColor(ContextCompat.getColor(context, R.color.black));
                        verticalLine.setDashed(true);
                        break;
                    default:
                        break;
                }

            } else {
                mainContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Starts BookingDetailActivity for a result with request code 0, passing the last bound
         * booking as the "booking" extra. The result is delivered to mActivity, not to this
         * adapter.
         */
        public void onClickBooking() {
            Context context = mView.getContext();
            Intent intent = new Intent(context, BookingDetailActivity.class);
            intent.putExtra("booking", mBooking);
            mActivity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Row header for a category of bookings. Its icon is chosen from the category that
     * BookingClassificator derives from the separator's alias.
     */
    public class SeparatorItemHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView separatorName;
        ImageView icon;

        public SeparatorItemHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }

        public void bind(CategorySeparator sep) {
            separatorName.setText(sep.getAlias());
            Context context = mView.getContext();
            int category = new BookingClassificator().getCategory(context, sep.getAlias());
            // Only the separator at adapter position 0 gets 10dp of top padding. Other positions
            // reset the padding to 0, because a holder is reused across positions.
            if (getAdapterPosition() == 0) {
                mView.setPadding(0, (int) Utils.dpToPx(10, context), 0, 0);
            } else {
                mView.setPadding(0, 0, 0, 0);
            }

            // Categories 2 and 3 share a grey circle, 1 and 0 each get their own drawable, and any
            // other value leaves the current icon unchanged.
            switch (category) {
                case 2:
                case 3:
                    icon.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.circle_grey_background));
                    break;
                case 1:
                    icon.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.booking_circle_image));
                    break;
                case 0:
                    icon.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.circle_shape_border_red_bold));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Placeholder row shown for any item that is neither a booking nor a separator. Its button is
     * wired by ButterKnife.bind.
     */
    public class EmptyItemPlaceHolder extends RecyclerView.ViewHolder {
        View mView;

        View firstBookingButton;

        public EmptyItemPlaceHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }

        public void onClickGoToHome() {
            // Hands navigation to the listener given to the adapter; the holder starts no activity
            // itself.
            actionClickListener.onAction(Action.GO_TO_HOME);
        }
    }
}
