/*
 * Shows a venue's contact page inside a view pager: a description, a weekly opening-hours table, a
 * static map with a pin, and buttons that hand off to navigation, ride, call, WhatsApp and SMS
 * apps. The venue arrives as a serializable argument and is read in onCreate. onCreateView then
 * binds the views through ButterKnife, fills the text and the table, wires the buttons and starts
 * the map. The map's ready callback comes back through a weakly held listener to onMapReady. The
 * MapView gets the fragment's resume, pause, low-memory and destroy calls forwarded, and the
 * bindings are released in onDestroyView.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.WeeklySchedule;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.components.AppIntegrationButton;
import io.braneren.bepretty_clientes.view.util.AppIntegrationUtils;
import io.braneren.bepretty_clientes.view.util.ReadMoreSpannable;

import java.lang.ref.WeakReference;

public class VenueContactsFragment extends Fragment implements OnMapReadyCallback {

    public static int HEIGHT                            = 72;
    public static int WIDTH                             = 72;
    /**
     * Used as the loop bound in onCreateView with <=, so indices 0 to 7 reach buildScheduleTable;
     * index 7 falls to that method's default branch and adds no row.
     */
    private final int WEEKDAYS                          = 7;

    /**
     * The view and button fields with no access modifier are package-private so the generated
     * VenueContactsFragment_ViewBinding can assign them; they are null before onCreateView binds
     * them and after onDestroyView unbinds them.
     */
    AppIntegrationButton        googleMapsButton;
    AppIntegrationButton        wazeButton;
    AppIntegrationButton        uberButton;

    AppIntegrationButton        callVenueButton;
    AppIntegrationButton        whatsappButton;
    AppIntegrationButton        messageButton;

    private GoogleMap           map;
    /**
     * The camera target for the map. setMapView sets it just before it requests the map, and
     * onMapReady reads it to animate the camera.
     */
    private LatLng              CENTER              = null;

    /**
     * Captured in onCreate; the inflater for schedule rows and the click handlers' package-manager
     * lookups use it.
     */
    private Context             context;
    private Venue               venue;

    TableLayout                 scheduleTable;
    MapView                     mapView;
    ObservableScrollView        scrollView;

    private Unbinder unbinder;

    /**
     * Set by newInstance and attached to the share menu item in onPrepareOptionsMenu; it lives on
     * the instance rather than in the arguments Bundle.
     */
    MenuItem.OnMenuItemClickListener shareListener;

    public VenueContactsFragment(){

    }

    /**
     * Only the venue goes into the arguments Bundle, under the key "venue", which onCreate reads
     * back.
     */
    public static VenueContactsFragment newInstance(int index, String category_name, Venue venue, Category category, MenuItem.OnMenuItemClickListener shareListener){
        VenueContactsFragment fragment = new VenueContactsFragment();

        fragment.shareListener = shareListener;

        Bundle args = new Bundle();
        args.putSerializable("venue", venue);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getContext();

        // Relies on newInstance having set the arguments; a fragment built only through the empty
        // constructor has no Bundle to read here.
        venue = (Venue)this.getArguments().getSerializable("venue");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_venue_detail_contacto , container, false);

        TextView text = (TextView) rootView.findViewById(R.id.venueDescription);

        // Turns on the onCreateOptionsMenu and onPrepareOptionsMenu calls for this fragment.
        setHasOptionsMenu(true);

        // Binding must happen before the table, the buttons and the map view are used below,
        // because those fields are filled only by the binding.
        unbinder = ButterKnife.bind(this, rootView);

        // The placeholder text stays unless the venue has a non-empty description. A description
        // replaces it and ReadMoreSpannable makes it collapsible, with a see-more link in the
        // brand colour.
        text.setText(getString(R.string.no_information_str));
        if(venue.description != null && !venue.description.isEmpty()){
            text.setText(venue.description);
            ReadMoreSpannable readMoreSpannable = new ReadMoreSpannable(false, ContextCompat.getColor(getActivity(), R.color.brand));
            readMoreSpannable.makeTextViewResizable(text, 144, getString(R.string.see_more), true);
        }

        // Each pass inflates a fresh row, and buildScheduleTable fills it and appends it. With it
        // running from 0 to 7 that is eight inflations, but only the seven rows for Monday to
        // Sunday reach the table. With no schedule the table stays empty.
        if(venue.weeklySchedule != null){
            for(int it = 0; it <= WEEKDAYS; ++it){
                TableRow row = (TableRow)LayoutInflater.from(context).inflate(R.layout.attr_schedule_row, null);

                TextView dayLabel = (TextView)row.findViewById(R.id.dayabel);
                TextView startLabel = (TextView)row.findViewById(R.id.startLabel);
                TextView endLabel = (TextView)row.findViewById(R.id.endLabel);
                View separator = row.findViewById(R.id.separator_line);
                buildScheduleTable(it, venue.weeklySchedule, dayLabel, startLabel, endLabel, separator, row);
            }
        }

        // The buttons first get their enabled or dimmed look, then their click handlers.
        presentAppIntegrationButtons();
        handleDirectionsButtons();

        // MapView needs onCreate before getMapAsync, which setMapView calls. Passing null means no
        // saved map state is restored.
        mapView.onCreate(null);
        setMapView();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item exists because onCreateOptionsMenu inflated menu_share. Its clicks go to the
        // listener handed to newInstance.
        MenuItem menuItem = menu.findItem(R.id.action_share);

        menuItem.setOnMenuItemClickListener(shareListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so scrollView is already bound when it is registered with
        // MaterialViewPagerHelper for this activity.
        MaterialViewPagerHelper.registerScrollView(this.getActivity(), scrollView, null);
    }

    /**
     * Requests the map only when Google Play Services report SUCCESS. The two other status codes
     * handled here show a toast, other codes do nothing, and any exception in the block is
     * swallowed.
     */
    private void setMapView(){
        try{
            MapsInitializer.initialize(context);

            int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.getActivity());
            switch (statusCode) {
                case ConnectionResult.SUCCESS:
                    if (mapView != null) {
                        // The fallback centre comes from the configuration for the country code
                        // stored by Libcomun. It is used only if building the venue's own LatLng
                        // throws.
                        CountryConfiguration countryConfiguration = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(this.getContext()));
                        LatLng defaultLatLng = new LatLng(countryConfiguration.getLat(), countryConfiguration.getLng());

                        try {
                            CENTER = new LatLng(venue.geolat, venue.geolng);
                        } catch (Exception e) {
                            CENTER = defaultLatLng;
                        }
                        // The listener holds the fragment weakly, so a map that is still loading
                        // does not keep a closed fragment alive.
                        mapView.getMapAsync(new OnMapReadyListener(this));
                    }
                    break;
                case ConnectionResult.SERVICE_MISSING:
                    // No map is requested in this case or the next; the toast shows the status
                    // name as plain text.
                    Libcomun.toast(context, "SERVICE MISSING");
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    Libcomun.toast(context, "SERVICE_VERSION_UPDATE_REQUIRED");
                    break;
            }

        }catch(Exception e){

        }

    }

    /**
     * The pager may call this before onCreate, so venue is checked for null. The analytics event
     * is sent every time the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && venue != null)
            Analytics.getInstance().trackContactSection(venue.id, venue.name);
    }

    @Override
    public void onResume(){
        super.onResume();

        // MapView needs the host's lifecycle calls forwarded to it. The null check covers calls
        // that arrive after the bindings were cleared.
        if(mapView != null)
            mapView.onResume();

        try {
            Log.e("DEBUG", "onResume of Fragment");
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent().setClass(getActivity(), HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void onPause(){
        super.onPause();

        if(mapView != null)
            mapView.onPause();
    }

    /**
     * Reached through OnMapReadyListener once the map is ready. Marker setup sits in its own try,
     * so a failure there is only printed, for example a pin drawable that is not a BitmapDrawable.
     * The camera and map settings below still apply.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap != null) {
            map = googleMap;
            try {
                map.clear();

                // With all gestures off the map is a fixed preview; directions go through the
                // buttons instead.
                map.getUiSettings().setAllGesturesEnabled(false);

                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.pin_map);
                Bitmap icon = ((BitmapDrawable)drawable).getBitmap();
                // Utils.scaleBitmapAndKeepRation gets 80 by 80 as its bounds, and its result
                // becomes the marker icon.
                Bitmap image = Utils.scaleBitmapAndKeepRation(icon, 80, 80);

                // The marker uses the venue's own coordinates, not CENTER. When the default centre
                // was used, the pin and the camera target can therefore differ.
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(venue.geolat, venue.geolng))
                        .icon(BitmapDescriptorFactory.fromBitmap(image))
                        .title(venue.name)
                        .snippet(venue.address));

            } catch (Exception e) {

                e.printStackTrace();
            }
            googleMap.setIndoorEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // The zoom jumps to 14 at once. The camera then pans to CENTER over 1750 milliseconds,
            // with no completion callback.
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(14.0f));
            if (CENTER != null) {
                googleMap.animateCamera(
                        CameraUpdateFactory.newLatLng(CENTER), 1750, null);
            }
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        } else {
            Log.d("", "Map Fragment Not Found or no Map in it!!");


        }
    }

    /**
     * A static nested class keeps no implicit reference to the fragment. It forwards to onMapReady
     * only while the fragment is still reachable; otherwise the map result is dropped.
     */
    private static class OnMapReadyListener implements OnMapReadyCallback {
        private final WeakReference<VenueContactsFragment> mFragment;

        public OnMapReadyListener(VenueContactsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            VenueContactsFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.onMapReady(googleMap);
            }
        }
    }

    /**
     * Maps index 0 to Monday through 6 to Sunday, fills the row's labels from the matching day's
     * fields and appends the row to scheduleTable; any other index returns early and the row is
     * never added. A day counts as closed when its start hour is null or empty, and the end hour
     * is not checked. For example, a Tuesday with start "09:00" and end "18:00" shows both times,
     * while an empty Tuesday start shows the closed text.
     */
    private void buildScheduleTable(int index, WeeklySchedule weeklySchedule, TextView dayLabel, TextView startLabel, TextView endLabel, View separator, TableRow row){
        switch (index)
        {
            case 0:
                dayLabel.setText(getString(R.string.monday_str));
                // Visibility is set back to VISIBLE on every path, before the closed check may
                // hide the end label and the separator.
                startLabel.setVisibility(View.VISIBLE);
                endLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                if(weeklySchedule.monday_start_hour == null || weeklySchedule.monday_start_hour.isEmpty()){
                    setScheduleLabelsVisibility(startLabel, endLabel, separator);
                }else{
                    setScheduleLabels(startLabel, endLabel, weeklySchedule.monday_start_hour, weeklySchedule.monday_end_hour);

                }
                break;
            case 1:
                dayLabel.setText(getString(R.string.tuesday_str));
                startLabel.setVisibility(View.VISIBLE);
                endLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                if(weeklySchedule.tuesday_start_hour == null || weeklySchedule.tuesday_start_hour.isEmpty()){
                    setScheduleLabelsVisibility(startLabel, endLabel, separator);
                }else{
                    setScheduleLabels(startLabel, endLabel, weeklySchedule.tuesday_start_hour, weeklySchedule.tuesday_end_hour);
                }
                break;
            case 2:
                dayLabel.setText(getString(R.string.wednesday_str));
                startLabel.setVisibility(View.VISIBLE);
                endLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                if(weeklySchedule.wednesday_start_hour == null || weeklySchedule.wednesday_start_hour.isEmpty()){
                    setScheduleLabelsVisibility(startLabel, endLabel, separator);
                }else{
                    setScheduleLabels(startLabel, endLabel, weeklySchedule.wednesday_start_hour, weeklySchedule.wednesday_end_hour);
                }
                break;
            case 3:
                dayLabel.setText(getString(R.string.thursday_str));
                startLabel.setVisibility(View.VISIBLE);
                endLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                if(weeklySchedule.thursday_start_hour == null || weeklySchedule.thursday_start_hour.isEmpty()){
                  setScheduleLabelsVisibility(startLabel, endLabel, separator);
                }else{
                    setScheduleLabels(startLabel, endLabel, weeklySchedule.thursday_start_hour, weeklySchedule.thursday_end_hour);
                }
                break;
            case 4:
                dayLabel.setText(getString(R.string.friday_str));
                startLabel.setVisibility(View.VISIBLE);
                endLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                if(weeklySchedule.friday_start_hour == null || weeklySchedule.friday_start_hour.isEmpty()){
                    setScheduleLabelsVisibility(startLabel, endLabel, separator);
                }else{
                    setScheduleLabels(startLabel, endLabel, weeklySchedule.friday_start_hour, weeklySchedule.friday_end_hour);
                }
                break;
            case 5:
                dayLabel.setText(getString(R.string.saturday_str));
                startLabel.setVisibility(View.VISIBLE);
                endLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                if(weeklySchedule.saturday_start_hour == null || weeklySchedule.saturday_start_hour.isEmpty()){
                    setScheduleLabelsVisibility(startLabel, endLabel, separator);
                }else{
                    setScheduleLabels(startLabel, endLabel, weeklySchedule.saturday_start_hour, weeklySchedule.saturday_end_hour);
                }
                break;
            case 6:
                dayLabel.setText(getString(R.string.sunday_str));
                startLabel.setVisibility(View.VISIBLE);
                endLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                if(weeklySchedule.sunday_start_hour == null || weeklySchedule.sunday_start_hour.isEmpty()){
                    setScheduleLabelsVisibility(startLabel, endLabel, separator);
                }else{
                    setScheduleLabels(startLabel, endLabel, weeklySchedule.sunday_start_hour, weeklySchedule.sunday_end_hour);
                }
                break;

            default:
                return;
        }

        scheduleTable.addView(row);
    }

    /**
     * Each app hand-off except calling and SMS first checks whether its package is installed, and
     * opens its Play Store page when it is not. Google Maps gets the coordinates as one "lat,lng"
     * string, such as "19.43,-99.13". Waze and Uber get latitude and longitude as separate
     * Double.toString strings, and Uber also gets the venue name.
     */
    private void handleDirectionsButtons() {
        googleMapsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAppInstalled = AppIntegrationUtils.isPackageInstalled("com.google.android.apps.maps", context.getPackageManager());
                if(!isAppInstalled){
                    AppIntegrationUtils.openOnPlayStore(getActivity(), "com.google.android.apps.maps");
                    return;
                }
                AppIntegrationUtils.openGoogleMaps(venue.geolat +"," + venue.geolng, getContext());
            }
        });
        wazeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAppInstalled = AppIntegrationUtils.isPackageInstalled("com.waze", context.getPackageManager());
                if(!isAppInstalled){
                    AppIntegrationUtils.openOnPlayStore(getActivity(), "com.waze");
                    return;
                }
                AppIntegrationUtils.openWaze(Double.toString(venue.geolat), Double.toString(venue.geolng), getActivity());
            }
        });
        uberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAppInstalled = AppIntegrationUtils.isPackageInstalled("com.ubercab", context.getPackageManager());
                if(!isAppInstalled){
                    AppIntegrationUtils.openOnPlayStore(getActivity(), "com.ubercab");
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                AppIntegrationUtils.openUber(Double.toString(venue.geolat), Double.toString(venue.geolng), venue.name, packageManager, getActivity());
            }
        });
        // Calling and SMS have no install check and pass the venue phone number straight through;
        // WhatsApp uses the separate WhatsApp number.
        callVenueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntegrationUtils.call(getActivity(), venue.phoneNumber);
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAppInstalled = AppIntegrationUtils.isPackageInstalled("com.whatsapp", context.getPackageManager());
                if(!isAppInstalled){
                    AppIntegrationUtils.openOnPlayStore(getActivity(), "com.whatsapp");
                    return;
                }
                AppIntegrationUtils.sendWhatsappMessage(getActivity(), venue.whatsappNumber);
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntegrationUtils.sendSms(getActivity(), venue.phoneNumber);
            }
        });
    }

    /**
     * The three direction buttons are set to full opacity and enabled. The call button is dimmed
     * to 0.3 alpha and disabled only when the phone number is null; an empty string leaves it
     * enabled. The WhatsApp and message buttons keep their layout state.
     */
    private void presentAppIntegrationButtons() {
        presentAppIntegrationButton(googleMapsButton);
        presentAppIntegrationButton(uberButton);
        presentAppIntegrationButton(wazeButton);
        if(venue.phoneNumber == null){
            callVenueButton.setAlpha(0.3f);
            callVenueButton.setEnabled(false);
            callVenueButton.setClickable(false);
        }
    }

    private void presentAppIntegrationButton(AppIntegrationButton appIntegrationButton) {
        appIntegrationButton.setAlpha(1f);
        appIntegrationButton.setEnabled(true);
        appIntegrationButton.setClickable(true);
    }

    /**
     * Used for closed days: the start label carries the closed text, and the end label and
     * separator are hidden.
     */
    private void setScheduleLabelsVisibility(TextView startLabel, TextView endLabel, View separator) {
        endLabel.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        startLabel.setText(getString(R.string.closed_str));
    }

    /**
     * Both hours are written exactly as given, with no parsing or formatting.
     */
    private void setScheduleLabels(TextView startLabel, TextView endLabel, String start_hour, String end_hour) {
        startLabel.setText(start_hour);
        endLabel.setText(end_hour);
    }

    /**
     * The map view is destroyed before unbind, because unbind sets mapView to null and the destroy
     * call would then be skipped. A second unbind on the same binding throws, so each created view
     * is unbound once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(mapView != null)
            mapView.onDestroy();

        unbinder.unbind();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Forwarded so the MapView can free its own resources under memory pressure.
        if(mapView != null)
            mapView.onLowMemory();
    }

}
