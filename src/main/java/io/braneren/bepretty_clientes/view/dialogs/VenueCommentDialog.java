/*
 * Lets the current user give a venue a star rating and an optional comment, then posts them
 * through NetworkAPI. The dialog shows the venue's name and address. The rate button refuses a
 * zero rating and otherwise sends a JSON body with the user's resource URI, the venue URI, the
 * comment and the rating. The result goes to onRatingSuccessful, whose default logs and closes the
 * dialog. setOnRatingSuccessful swaps that handler, and since the field is read at click time, a
 * replacement set after show still takes effect.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.util.Libcomun;

public class VenueCommentDialog extends Dialog {

    String venueName;
    String venueAddress;
    String venueUri;
    /**
     * Callback handed to postCommentVenue. A replacement from setOnRatingSuccessful decides for
     * itself whether the dialog closes.
     */
    ObjectCallback onRatingSuccessful;

    public VenueCommentDialog(Context context, String venueName, String venueAddress, String venueUri) {
        super(context, R.style.big_dialog);
        setContentView(R.layout.comment_dialog);

        this.venueName = venueName;
        this.venueAddress = venueAddress;
        this.venueUri = venueUri;
        // The default handler only logs and dismisses, returning null as its processed result.
        onRatingSuccessful = new ObjectCallback<JsonObject>(getContext()) {
            @Override
            protected Object processData(JsonObject data) {
                Log.d("VenueCommentDialog", "Default onRatingSuccessful handler used");
                dismiss();
                return null;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final StorageAPI storageAPI = new StorageAPI(getContext());
        // The user is read once in onCreate, and its resource_uri and email are used for every
        // rating sent from this dialog.
        final User currentUser = storageAPI.getUser();

        final TextView shopName = (TextView) findViewById(R.id.shop_name);
        TextView address = (TextView) findViewById(R.id.shop_address);
        TextView evaluate_venue = (TextView) findViewById(R.id.evaluate_label);
        TextView service_name = (TextView) findViewById(R.id.service_name);
        View rate_button = findViewById(R.id.rate_button);

        shopName.setText(venueName);
        address.setText(venueAddress);
        evaluate_venue.setText(getContext().getString(R.string.evualte_venue_str));
        service_name.setVisibility(View.GONE);

        final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating);
        // A step of 1 keeps ratings whole, so the int cast below loses nothing.
        ratingBar.setStepSize(1f);
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView comment = (TextView) findViewById(R.id.comment);
                int rating = (int) ratingBar.getRating();
                String commentaryText = comment.getText().toString();

                // A rating of 0 means no star was chosen: a snackbar anchored on the shop name
                // asks for a rating and nothing is sent.
                if (rating == 0)
                {
                    Libcomun.bpSnackbarAlert(null, getContext(), shopName, getContext().getResources().getString(R.string.please_rate), 0);
                }
                else
                {
                    // Example body: {"user": user URI, "venue": venueUri, "comment": "", "rating":
                    // 4}. An empty comment is still sent as an empty string.
                    JsonObject commentData = new JsonObject();
                    commentData.addProperty("user", currentUser.resource_uri);
                    commentData.addProperty("venue", venueUri);
                    commentData.addProperty("comment", commentaryText);
                    commentData.addProperty("rating", rating);
                    // The user's email travels as a separate argument next to the JSON body, and
                    // the result goes to whichever callback is set at this moment.
                    new NetworkAPI(getContext()).postCommentVenue(commentData, currentUser.email, onRatingSuccessful);
                }
            }
        });

        // Set width of the dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the existing attributes keeps everything but the width, which is widened to fill
        // the screen.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    public void setOnRatingSuccessful(ObjectCallback onRatingSuccessful) {
        this.onRatingSuccessful = onRatingSuccessful;
    }
}
