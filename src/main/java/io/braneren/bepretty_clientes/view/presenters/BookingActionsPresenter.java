/*
 * Shows the action buttons for one booking and runs the action a tapped button asks for. Once the
 * base class has bound the views, present() checks the booking's start time against now and checks
 * its canceled flag. From that it shows either the pending section (reschedule, cancel) or the
 * done section (rate, repeat), and sets the button texts, visibility and layout weights. Taps
 * reach addOrUpdateBooking, which opens the scheduling screen, onClickCancel, which asks for
 * confirmation and then cancels through the booking repository, or onClickRateButton, which opens
 * the comment dialog. Results reach the caller through the two listeners given to the constructor.
 */
package io.braneren.bepretty_clientes.view.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.repositories.UserBookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserBookingRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.BookingScheduleActivity;
import io.braneren.bepretty_clientes.view.components.IconButton;
import io.braneren.bepretty_clientes.view.dialogs.BookingCommentDialog;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

@Deprecated
public class BookingActionsPresenter extends Presenter {

    // Views and click listeners are bound by BookingActionsPresenter_ViewBinding
    LinearLayout pendingBookingSection;

    LinearLayout doneBookingSection;

    IconButton rateBookingButton;

    IconButton cancelButton;

    IconButton rescheduleButton;

    IconButton repeatBookingButton;

    /**
     * View used to represent a loader
     */
    View loader;

    /**
     * When false, a pending booking that is not canceled shows only the reschedule button,
     * labelled as a rebook, and no cancel button. Set it before present(), which is where it is
     * read.
     */
    boolean showCancel = true;

    /**
     * Joda's ISO parser accepts a date alone or a full timestamp, with or without an offset, in
     * start_date. A string it can't read makes parseDateTime throw IllegalArgumentException.
     */
    DateTimeFormatter isoParser = ISODateTimeFormat.dateTimeParser();

    /**
     * Given to the repository when the user confirms a cancellation, so it receives the
     * repository's result.
     */
    DataUpdatedListener<Booking> onCancelBookingListener;

    /**
     * Given to the comment dialog that the rate button opens.
     */
    DataUpdatedListener<Booking> onAddCommentListener;

    /**
     * Its state drives present(), and its venue, service and id feed the scheduling intent.
     */
    Booking mBooking;

    public BookingActionsPresenter(Booking mBooking, DataUpdatedListener<Booking> onCancelBookingListener,
                                   DataUpdatedListener<Booking> onAddCommentListener) {
        this.onCancelBookingListener = onCancelBookingListener;
        this.onAddCommentListener = onAddCommentListener;
        this.mBooking = mBooking;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setLoader(View loader) {
        this.loader = loader;
    }

    /**
     * Walks down the chain of wrapped contexts until it meets an Activity. It returns null when
     * the chain reaches a context that is not a wrapper first, such as below the application
     * context.
     */
    private Activity getActivity() {
        Context ctx = getContext();
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Load the corresponding booking action buttons depending of the state of the booking
     */
    @Override
    public void present() {
        // Handle booking status
        TimeZone timeZone = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(getContext())).getTimeZone();

        // A booking counts as pending when its start instant lies after now or when it is
        // canceled, so a canceled booking in the past still shows the pending section. withZone
        // keeps the same instant, so the comparison is made on absolute time.
        if (isoParser.parseDateTime(mBooking.start_date)
                .withZone(DateTimeZone.forTimeZone(timeZone)).isAfter(DateTime.now()) || mBooking.is_canceled) {
            // booking is pending (future booking)
            pendingBookingSection.setVisibility(View.VISIBLE);
            doneBookingSection.setVisibility(View.GONE);

            // Show cancel button only if is pending and selected to be shown
            if (mBooking.is_canceled || !showCancel) {
                // Only one button is shown on this path, so the cancel button is hidden and the
                // reschedule button gets weight 2.
                rescheduleButton.setVisibility(View.VISIBLE);
                // Worked cases: a canceled booking gets repeat_booking whatever showCancel is, and
                // a booking that is not canceled with showCancel false gets rebook.
                if (showCancel || mBooking.is_canceled) {
                    rescheduleButton.setText(R.string.repeat_booking);
                } else {
                    rescheduleButton.setText(R.string.rebook);
                }

                cancelButton.setVisibility(View.GONE);

                LinearLayout.LayoutParams rescheduleLayoutParams = (LinearLayout.LayoutParams)
                        rescheduleButton.getLayoutParams();
                rescheduleLayoutParams.weight = 2;
                rescheduleButton.setLayoutParams(rescheduleLayoutParams);
            } else {
                // show reschedule and cancel options
                rescheduleButton.setVisibility(View.VISIBLE);
                // Both buttons share the row here. The weight goes back to 1 because an earlier
                // present() on the same views may have left it at 2.
                rescheduleButton.setText(R.string.rebook);
                cancelButton.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams rebookLayoutParams = (LinearLayout.LayoutParams)
                        rescheduleButton.getLayoutParams();
                rebookLayoutParams.weight = 1;
                rescheduleButton.setLayoutParams(rebookLayoutParams);
            }
        } else {
            // booking is done
            doneBookingSection.setVisibility(View.VISIBLE);
            pendingBookingSection.setVisibility(View.GONE);

            // A non-null comment means the booking was already reviewed. The rate button then
            // disappears and the repeat button widens to weight 2; otherwise both show and the
            // weight is 1.
            if (mBooking.comment != null) {
                // booking is reviewed
                rateBookingButton.setVisibility(View.GONE);

                LinearLayout.LayoutParams repeatLayoutParams = (LinearLayout.LayoutParams)
                        repeatBookingButton.getLayoutParams();
                repeatLayoutParams.weight = 2;
                repeatBookingButton.setLayoutParams(repeatLayoutParams);
            } else {
                // booking can be reviewed
                rateBookingButton.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams repeatLayoutParams = (LinearLayout.LayoutParams)
                        repeatBookingButton.getLayoutParams();
                repeatLayoutParams.weight = 1;
                repeatBookingButton.setLayoutParams(repeatLayoutParams);
            }
        }
    }

    /**
     * Hides both sections and leaves the buttons inside them as they are; a later present() makes
     * one section visible again.
     */
    public void hide() {
        pendingBookingSection.setVisibility(View.GONE);
        doneBookingSection.setVisibility(View.GONE);
    }

    /**
     * Repeat or reschedule booking
     */
    public void addOrUpdateBooking(View view) {
        // The mode is chosen from the id of the clicked view's parent, not from the view itself.
        // The value stays -1 when there is no View parent, which takes the second branch.
        int viewId = -1;
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View) {
            viewId = ((View) parent).getId();
        }

        final Intent bookingScheduleIntent;

        // Reschedule passes the booking id in the intent. Every other case, including a canceled
        // booking, passes null in its place and keeps the same venue and service.
        if (viewId == R.id.rebook_button && !mBooking.is_canceled) {
            bookingScheduleIntent = BookingScheduleActivity.getIntent(this.getContext(),
                    mBooking.venue_service.venue.id,
                    mBooking.venue_service.id, mBooking.id);
        } else {
            bookingScheduleIntent = BookingScheduleActivity.getIntent(this.getContext(),
                    mBooking.venue_service.venue.id,
                    mBooking.venue_service.id,
                    null);
        }

        // When an Activity is found, the screen starts for a result with request code 0, so the
        // host activity can react when it closes. Otherwise it starts plainly from the bound
        // context.
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(bookingScheduleIntent, 0);
        } else {
            this.getContext().startActivity(bookingScheduleIntent);
        }
    }

    /**
     * Ask for confirmation before cancelling the booking
     */
    public void onClickCancel() {
        final Context context = getContext();

        // Nothing is canceled unless the user picks yes; no only dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(context.getString(R.string.cancel_booking_title))
                .setMessage(context.getString(R.string.cancel_booking_message))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each confirmation creates a new repository.
                        UserBookingRepository userBookingRepository = new UserBookingRepositoryImpl();
                        // The loader is optional. It is shown before the request and never hidden
                        // in this class, so hiding it is left to whoever handles the result.
                        if (loader != null) {
                            loader.setVisibility(View.VISIBLE);
                        }
                        userBookingRepository.cancelBooking(getContext(), mBooking, onCancelBookingListener);
                    }

                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void onClickRateButton() {

        // The dialog gets the booking and onAddCommentListener, so a saved comment is reported
        // through that listener. Cancelling the dialog does nothing here.
        BookingCommentDialog bookingCommentDialog = new BookingCommentDialog(getContext(), mBooking,
                onAddCommentListener);
        bookingCommentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Do nothing
            }
        });
        bookingCommentDialog.show();
    }
}
