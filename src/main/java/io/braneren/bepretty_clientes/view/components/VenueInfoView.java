/*
 * Shows a venue's name and address next to a location icon. init inflates venue_info_layout into
 * this layout and binds the three child views, which the getters expose. setVenueName falls back
 * to the no_information_str text when the name is null or empty, and setVenueAddress shows the
 * address and icon only for a non-empty address.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

public class VenueInfoView extends LinearLayout {
    View mView;
    @BindView(R.id.venue_name)
    TextView venueName;

    public TextView getVenueName() {
        return venueName;
    }

    public TextView getVenueAddress() {
        return venueAddress;
    }

    public ImageView getLocationLogo() {
        return locationLogo;
    }

    @BindView(R.id.venue_address)
    TextView venueAddress;
    @BindView(R.id.location_logo)
    ImageView locationLogo;
    public VenueInfoView(Context context) {
        super(context);
        init(context);
    }

    public VenueInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VenueInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Inflating into this layout and then binding fills the three annotated fields; the getters
     * and setters need this to have run first.
     */
    private void init(Context context){
        mView = inflate(getContext(), R.layout.venue_info_layout,this);
        ButterKnife.bind(this, mView);
    }

    public void setVenueName(String name){
        // The fallback text is written first and overwritten only by a non-empty name, so null or
        // an empty string leaves the fallback.
        venueName.setText(getResources().getString(R.string.no_information_str));
        if(name!=null && !name.isEmpty())
            venueName.setText(name);
    }
    public void setVenueAddress(String address){
        // Both views are hidden on every call, so a later null or empty address hides an address
        // shown earlier.
        venueAddress.setVisibility(GONE);
        locationLogo.setVisibility(GONE);
        if (address != null && !address.isEmpty()){
            locationLogo.setVisibility(VISIBLE);
            venueAddress.setVisibility(VISIBLE);
            venueAddress.setText(address);
        }
    }
}
