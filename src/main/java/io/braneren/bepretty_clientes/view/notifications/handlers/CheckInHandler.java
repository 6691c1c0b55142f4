/*
 * Handles a check-in notification by cancelling it and then getting the Booking, either from the
 * intent or by fetching it with receiver_id and booking_id. With that booking it either sends an
 * answer that came with the intent straight to the server, or shows a CheckInDialog to ask for
 * one. A yes answer sends status true and, if the context is a live activity, opens a
 * BookingCommentDialog. Any other answer sends status false. The Handler.Callback given at
 * construction is called with a null message when the flow ends, and the no-argument constructor
 * installs one that does nothing.
 */
package io.braneren.bepretty_clientes.view.notifications.handlers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.view.dialogs.BookingCommentDialog;
import io.braneren.bepretty_clientes.view.dialogs.CheckInDialog;

public class CheckInHandler {

    /**
     * Completion hook: every call passes a null Message, and its return value is ignored.
     */
    Handler.Callback callback;

    public CheckInHandler(Handler.Callback callback) {
        this.callback = callback;
    }

    public CheckInHandler() {
        this.callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        };
    }

    public void handle(Intent intent, final Context context) {

        // With no notification_id extra the id defaults to 0, and cancel(0) is issued.
        int id = intent.getIntExtra("notification_id", 0);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);

        final String check_in_response = intent.getStringExtra("check_in_response");
        final String yes = context.getString(R.string.yes);
        final Booking booking = (Booking) intent.getSerializableExtra("booking");
        if (booking != null) {
            showCheckInDialog(context, check_in_response, yes, booking);
        }
        // Sin el booking en el intent, lo pido al servidor con el booking_id
        else {
            // Both extras are cast to String, so they must have been stored as strings;
            // receiver_id is then parsed to an int for the request.
            String bookingId = (String) intent.getExtras().get("booking_id");
            String receiverId = (String) intent.getExtras().get("receiver_id");
            NetworkAPI networkAPI = new NetworkAPI(context);
            networkAPI.getBooking(Integer.parseInt(receiverId), bookingId, new ObjectCallback<JsonObject>(context) {
                @Override
                protected Object processData(JsonObject jsonObject) {
                    Gson gson = new Gson();
                    // Gson maps the response body straight onto Booking before the same dialog
                    // logic runs as for a booking that came in the intent.
                    Booking booking = gson.fromJson(jsonObject, Booking.class);
                    showCheckInDialog(context, check_in_response, yes, booking);
                    return null;
                }
            });
        }

    }

    private void showCheckInDialog(final Context context, final String check_in_response, final String yes, final Booking booking) {
        // Si tiene la respuesta no abro el dialog
        if (check_in_response != null && check_in_response.equalsIgnoreCase(yes)) {
            updateCheckIn(booking.id + "", context, new ObjectCallback<JsonObject>(context) {
                @Override
                protected Object processData(JsonObject jsonObject) {
                    if (shouldShowDialog(context)) {
                        getBookingCommentDialog(context, booking).show();
                    }
                    return null;
                }
            }, true);
        } else if (check_in_response != null) {
            // Any non-null answer other than yes counts as a negative reply and sends status
            // false.
            updateCheckIn(booking.id + "", context, new ObjectCallback<JsonObject>(context) {
                @Override
                protected Object processData(JsonObject jsonObject) {
                    callback.handleMessage(null);
                    return null;
                }
            }, false);
        }
        // Si no tiene respuesta que muestre el dialog
        else {
            //  CheckInDialog
            final CheckInDialog checkInDialog = new CheckInDialog(context, booking.getVenueName(), booking.getVenueAddress(), booking.getServiceName(), booking.getProviderAlias(), booking.start_date);
            final BookingCommentDialog bookingCommentDialog = getBookingCommentDialog(context, booking);

            View.OnClickListener positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateCheckIn(booking.id + "", context, new ObjectCallback<JsonObject>(context) {
                        @Override
                        protected Object processData(JsonObject jsonObject) {
                            // The dismiss listener is removed first so that dismissing here does
                            // not call the completion hook; the comment dialog calls it later
                            // instead.
                            checkInDialog.setOnDismissListener(null);
                            checkInDialog.dismiss();
                            if (shouldShowDialog(context)) {
                                bookingCommentDialog.show();
                            }
                            return null;
                        }
                    }, true);
                }
            };
            checkInDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateCheckIn(booking.id + "", context, new ObjectCallback<JsonObject>(context) {
                        @Override
                        protected Object processData(JsonObject jsonObject) {
                            // Detaching the dismiss listener before dismissing means the
                            // completion hook runs once, from the explicit call below, and not
                            // twice.
                            checkInDialog.setOnDismissListener(null);
                            checkInDialog.dismiss();
                            callback.handleMessage(null);
                            return null;
                        }
                    }, false);
                }
            }).setPositiveListener(positiveListener).setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Dismissing the dialog without answering also ends the flow.
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    callback.handleMessage(null);
                }
            });
            // When the context is not a live activity the dialog is not shown, and nothing in this
            // branch calls the completion hook.
            if (shouldShowDialog(context)) {
                checkInDialog.show();
            }
        }
    }

    /**
     * The comment dialog ends the flow on a saved comment, on a failure (after a toast with the
     * error text) and on cancel.
     */
    private BookingCommentDialog getBookingCommentDialog(final Context context, Booking booking) {
        BookingCommentDialog bookingCommentDialog = new BookingCommentDialog(context, booking, new DataUpdatedListener<Booking>() {
            @Override
            public void onUpdate(Booking data) {
                callback.handleMessage(null);
            }

            @Override
            public void onFail(String data) {
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                callback.handleMessage(null);
            }
        });
        bookingCommentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.handleMessage(null);
            }
        });
        return bookingCommentDialog;
    }

    /**
     * Sends a body of the form {"status": true} or {"status": false} for the given booking id; the
     * supplied callback receives the response.
     */
    public void updateCheckIn(String booked_id, Context context, ObjectCallback callback, boolean status) {
        JsonObject request = new JsonObject();
        request.addProperty("status", status);
        NetworkAPI networkAPI = new NetworkAPI(context);
        networkAPI.updateBookingCheckInStatus(booked_id, request, callback);
    }

    private boolean shouldShowDialog(Context context) {
        // Dialogs are shown only when the context is an Activity that is not finishing.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

}
