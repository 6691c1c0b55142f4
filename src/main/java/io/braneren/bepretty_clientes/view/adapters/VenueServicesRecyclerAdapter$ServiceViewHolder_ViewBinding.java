/*
 * Wires a service row's views into its ServiceViewHolder. The constructor looks up each required
 * view by id, checks it against the holder field's type and assigns it, and fails if any id is
 * absent from the inflated row. Two of those views, the goToBooking layout and the goToBookingIcon
 * button, both forward debounced taps to the same onClickService method. unbind clears every
 * holder field, detaches both listeners and drops the stored views. It can run only once per
 * binding.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class VenueServicesRecyclerAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
    private VenueServicesRecyclerAdapter.ServiceViewHolder target;
    /**
     * The two tappable views are held here only so unbind can remove their click listeners.
     */
    private View goToBookingView;
    private View goToBookingIconView;

    public VenueServicesRecyclerAdapter$ServiceViewHolder_ViewBinding(final VenueServicesRecyclerAdapter.ServiceViewHolder target, View source) {
        this.target = target;
        // Each lookup both finds and type-checks the view. A missing view or one of the wrong
        // class produces an error that names the field given in the quoted description.
        target.serviceName = (TextView) Utils.findRequiredViewAsType(source, R.id.serviceNameInfo, "field 'serviceName'", TextView.class);
        target.serviceDuration = (TextView) Utils.findRequiredViewAsType(source, R.id.timeDuration, "field 'serviceDuration'", TextView.class);
        target.servicePrice = (TextView) Utils.findRequiredViewAsType(source, R.id.servicePrice, "field 'servicePrice'", TextView.class);
        target.serviceDiscountPrice = (TextView) Utils.findRequiredViewAsType(source, R.id.serviceDiscountPrice, "field 'serviceDiscountPrice'", TextView.class);
        target.venueNameInfo = (TextView) Utils.findRequiredViewAsType(source, R.id.venueNameInfo, "field 'venueNameInfo'", TextView.class);
        target.venueDirectionInfo = (TextView) Utils.findRequiredViewAsType(source, R.id.venueDirectionInfo, "field 'venueDirectionInfo'", TextView.class);
        target.separatorLine = (TextView) Utils.findRequiredViewAsType(source, R.id.separator_line, "field 'separatorLine'", TextView.class);
        target.pinLogo = (ImageView) Utils.findRequiredViewAsType(source, R.id.locationLogo, "field 'pinLogo'", ImageView.class);
        // This view serves both as a field and as a click target, so it is looked up untyped, cast
        // separately and remembered for unbind.
        View view = Utils.findRequiredView(source, R.id.goToBooking, "field 'goToBooking' and method 'onClickService'");
        target.goToBooking = (RelativeLayout) Utils.castView(view, R.id.goToBooking, "field 'goToBooking'", RelativeLayout.class);
        this.goToBookingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickService();
            }
        });
        // The local view is reused for the second tappable view. The first one is already saved in
        // goToBookingView, so overwriting the local loses nothing.
        view = Utils.findRequiredView(source, R.id.goToBookingIcon, "field 'goToBookingIcon' and method 'onClickService'");
        target.goToBookingIcon = (Button) Utils.castView(view, R.id.goToBookingIcon, "field 'goToBookingIcon'", Button.class);
        this.goToBookingIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickService();
            }
        });
        target.discountIcon = (ImageView) Utils.findRequiredViewAsType(source, R.id.discountLogo, "field 'discountIcon'", ImageView.class);
        target.gotoVenueIcon = (Button) Utils.findRequiredViewAsType(source, R.id.goToIcon, "field 'gotoVenueIcon'", Button.class);
        target.venueInfoLayout = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.venueInfoGroup, "field 'venueInfoLayout'", RelativeLayout.class);
        // The spacers are plain View fields, so no type check or cast is applied.
        target.spacerBottom = Utils.findRequiredView(source, R.id.spacer_bottom, "field 'spacerBottom'");
        target.spacerTop = Utils.findRequiredView(source, R.id.spacer_top, "field 'spacerTop'");
    }

    @Override
    public void unbind() {
        VenueServicesRecyclerAdapter.ServiceViewHolder target = this.target;
        // Guards against a second unbind, because the first call nulls target just below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.serviceName = null;
        target.serviceDuration = null;
        target.servicePrice = null;
        target.serviceDiscountPrice = null;
        target.venueNameInfo = null;
        target.venueDirectionInfo = null;
        target.separatorLine = null;
        target.pinLogo = null;
        target.goToBooking = null;
        target.goToBookingIcon = null;
        target.discountIcon = null;
        target.gotoVenueIcon = null;
        target.venueInfoLayout = null;
        target.spacerBottom = null;
        target.spacerTop = null;
        // Listeners are removed through the stored views rather than the holder fields, which have
        // already been nulled above.
        this.goToBookingView.setOnClickListener(null);
        this.goToBookingView = null;
        this.goToBookingIconView.setOnClickListener(null);
        this.goToBookingIconView = null;
    }
}
