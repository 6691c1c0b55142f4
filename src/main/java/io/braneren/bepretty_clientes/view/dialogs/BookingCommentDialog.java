/*
 * Full-width dialog that shows a booking's venue and service and lets the user send a star rating
 * with a text comment. onCreate fills the labels and wires the rate button. A press with zero
 * stars shows a snackbar prompt; otherwise the comment goes through the booking repository with
 * the stored user's resource URI. The progress bar doubles as a busy flag, so presses while a save
 * is in flight are ignored. On success the caller's listener gets the updated booking and the
 * dialog closes; on failure it stays open and may show the message as a toast.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.repositories.UserBookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserBookingRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.util.Libcomun;

public class BookingCommentDialog extends Dialog {
  DataUpdatedListener<Booking> listener;
  Booking mBooking;
  /**
   * A repository instance per dialog; it is only used from the rate button's click handler.
   */
  UserBookingRepository mUserBookingRepository = new UserBookingRepositoryImpl();

  public BookingCommentDialog(Context context, Booking booking, DataUpdatedListener<Booking> listener) {
    super(context, R.style.big_dialog);
    // The layout is inflated here, before onCreate, so every findViewById call in onCreate and its
    // click handler finds the dialog's views.
    setContentView(R.layout.comment_dialog);
    mBooking = booking;

    this.listener = listener;

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final TextView mVenueName_txv = (TextView)findViewById(R.id.venue_name);
    final TextView mVenueAddress_txv = (TextView)findViewById(R.id.venue_address);
    final TextView mServiceName_txv = (TextView)findViewById(R.id.service_name);
    final ProgressBar mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
    // Hidden until a save starts; its visibility is the only in-flight flag the click handler
    // checks.
    mProgressBar.setVisibility(View.INVISIBLE);
    mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),R.color.brand), PorterDuff.Mode.SRC_IN);
    final View mRateButton = (View)findViewById(R.id.rate_button);

    mVenueName_txv.setText(mBooking.getVenueName());
    mVenueAddress_txv.setText(mBooking.getVenueAddress());
    mServiceName_txv.setText(mBooking.getServiceName());

    mRateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ignores repeated presses while a save is still running, so one comment is not sent
        // twice.
        if(mProgressBar.getVisibility() == View.VISIBLE){
          return;
        }
        final RatingBar rating_bar = (RatingBar) findViewById(R.id.rating);
        final TextView comment_edt = (TextView) findViewById(R.id.comment);

        // getRating returns a float, and the cast drops the fraction: 3.5 stars becomes 3, and
        // anything under one star becomes 0, which is rejected just below.
        int rate = (int)rating_bar.getRating();
        String comment = comment_edt.getText().toString();

        if (rate == 0) {
          Libcomun.bpSnackbarAlert(null, getContext(), mVenueName_txv, getContext().getResources().getString(R.string.please_rate), 0);
        } else {
          mUserBookingRepository.setView(mVenueName_txv);
          mProgressBar.setVisibility(View.VISIBLE);
          // The current user is read from local storage at press time, and its resource URI
          // identifies who wrote the comment.
          StorageAPI sAPI = new StorageAPI(getContext());
          User currUser = sAPI.getUser();
          String user_uri = currUser.resource_uri;
          mUserBookingRepository.saveBookingComment(user_uri, mBooking, comment, rate, getContext(),
                  new DataUpdatedListener<Booking>() {
                    @Override
                    public void onUpdate(Booking booking) {
                      mProgressBar.setVisibility(View.INVISIBLE);
                      // The listener is optional; with null the dialog still closes after a
                      // successful save.
                      if(listener != null){
                        listener.onUpdate(booking);
                      }
                      // Closing only here means a failed save leaves the rating and comment in
                      // place for another try.
                      dismiss();
                    }

                    @Override
                    public void onFail(String message) {
                      // Clearing the busy state first lets the user press rate again after a
                      // failure.
                      mProgressBar.setVisibility(View.INVISIBLE);
                      // A null or empty message gives no toast, so the user only sees the progress
                      // bar disappear.
                      if(message != null && !message.isEmpty()){
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                      }
                    }
                  });
        }
      }
    });

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

    // Copying the current attributes first keeps everything else about the window and changes only
    // its width to span the screen.
    lp.copyFrom(this.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    this.getWindow().setAttributes(lp);

  }

}
