/*
 * Binds the fragment's views from a root view by resource id into its package-private fields, and
 * clears them again. The constructor does the binding. findRequiredViewAsType throws if a view is
 * missing or of the wrong type, so the layout must hold all nine ids. unbind may run only once.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.maps.MapView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.AppIntegrationButton;

public class VenueContactsFragment_ViewBinding implements Unbinder {

    private VenueContactsFragment target;

    public VenueContactsFragment_ViewBinding(VenueContactsFragment target, View source) {
        this.target = target;

        // Each description string names the field in the error raised when its lookup fails.
        target.scheduleTable    = Utils.findRequiredViewAsType(source, R.id.scheduleTable, "field 'scheduleTable'", TableLayout.class);
        target.mapView          = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.scrollView       = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ObservableScrollView.class);
        target.callVenueButton  = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callVenueButton'", AppIntegrationButton.class);
        target.whatsappButton   = Utils.findRequiredViewAsType(source, R.id.whatsapp_btn, "field 'whatsappButton'", AppIntegrationButton.class);
        target.messageButton    = Utils.findRequiredViewAsType(source, R.id.message_btn, "field 'messageButton'", AppIntegrationButton.class);
        target.googleMapsButton = Utils.findRequiredViewAsType(source, R.id.google_maps_button, "field 'googleMapsButton'", AppIntegrationButton.class);
        target.wazeButton       = Utils.findRequiredViewAsType(source, R.id.waze_button, "field 'wazeButton'", AppIntegrationButton.class);
        target.uberButton       = Utils.findRequiredViewAsType(source, R.id.uber_button, "field 'uberButton'", AppIntegrationButton.class);
    }


    @Override
    public void unbind() {
        VenueContactsFragment target = this.target;
        // Dropping target before the fields are cleared makes a second unbind fail at once with
        // this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means fragment code running after unbind sees null views, which is
        // why the fragment null-checks mapView.
        target.scheduleTable = null;
        target.mapView = null;
        target.scrollView = null;
        target.callVenueButton = null;
        target.whatsappButton = null;
        target.messageButton = null;
        target.googleMapsButton = null;
        target.wazeButton = null;
        target.uberButton = null;
    }
}
