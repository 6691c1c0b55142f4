/*
 * Shows venues of one category on a Google map and in a carousel beneath it. onCreate reads the
 * category, wires the toolbar's neighborhood search, and requests the map only when Play services
 * report success, with CENTER set to the stored country's center. Once onMapReady stores the map,
 * each camera move fetches venues inside the visible bounds. loadVenueItems caches each venue by
 * id and adds its marker once, packing distance, image, rating and id into a snippet that the info
 * window and its click handler split apart again. isShowingPinInfo, shared by these listeners,
 * keeps the carousel hidden while a pin's window is open.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Coordinate;
import io.braneren.bepretty_clientes.models.Neighborhood;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.repositories.NeighborhoodRepository;
import io.braneren.bepretty_clientes.repositories.VenuesRepository;
import io.braneren.bepretty_clientes.repositories.impl.NeighborhoodRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.VenuesRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.adapters.VenuesRecyclerAdapter;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;
import io.braneren.bepretty_clientes.view.components.NeighborhoodSearchPlaceholderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    private static final String TAG = "MapActivity";
    /**
     * Text a null value turns into when it is concatenated into a marker snippet; parts equal to
     * it are treated as absent. For example, a venue with no distance gives a snippet starting
     * "null&&".
     */
    public static final String NULL = "null";
    /**
     * Country center from the stored configuration. setMapView sets it only when Play services
     * report success; onMapReady reads it for the opening camera and the nearest-neighborhood
     * search measures from it.
     */
    LatLng CENTER = null;

    public GoogleMap map;
    Location userLocation;
    Category selectedCategory;
    /**
     * True while a pin's custom info window is shown. getInfoWindow sets it, map clicks and
     * neighborhood selection clear it, and venue results reveal the carousel only while it is
     * false.
     */
    boolean isShowingPinInfo = false;
    /**
     * Last marker the user tapped, kept so a later neighborhood selection can close its info
     * window.
     */
    Marker openMarker;
    /**
     * Venue items keyed by venue id across every fetch, so a venue seen again after the camera
     * moves reuses its item and gets no second marker.
     */
    Map<Integer, VenueItem> venueItems = new HashMap<>();
    List<Neighborhood> selectedNeighborhoods = new ArrayList<>();
    /**
     * First neighborhood list delivered by the search view; it stays null until then and is not
     * replaced afterwards.
     */
    List<Neighborhood> mNeighborhoodList;
    public NeighborhoodSearchPlaceholderView searchNeighborhoodLayout;
    public VenuesRecyclerAdapter mVenuesAdapter;
    public VenuesRepository mVenuesRepository = new VenuesRepositoryImpl();
    public NeighborhoodRepository mNeighborhoodRepository = new NeighborhoodRepositoryImpl();
    Context context;

    @BindView(R.id.mapView)
    MapView mapView;

    @BindView(R.id.nearVenuesList)
    RecyclerView venuesRecycleView;

    @BindView(R.id.venuesLoader)
    ProgressBar venuesLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        context = this;

        // Get the parameters.
        try {
            // A missing extras bundle makes this throw, which lands in the catch below and closes
            // the screen; a bundle without the key gives null and falls back to an empty Category.
            selectedCategory = (Category) bundle.getSerializable("selected_category");

            if (selectedCategory == null) {
                selectedCategory = new Category();
            }
        } catch (Exception e) {
            Libcomun.bpSnackbarStandard(this, mapView, getString(R.string.cannot_load_category), Toast.LENGTH_SHORT);
            finish();
            // Returns so nothing below runs on a finishing activity; onDestroy checks the fields
            // left unset.
            return;
        }

        Analytics.getInstance().trackMapOpened(selectedCategory.id, selectedCategory.name);
        // Order matters: the toolbar wires the search listeners, initializeMap forwards onCreate
        // to the MapView, and only then does setMapView request the map.
        initializeToolbar();
        initializeMap();
        setMapView();

    }

    private void initializeMap() {
        // MapView needs its own onCreate before getMapAsync. The activity's saved state is not
        // passed on, so the map starts fresh each time.
        mapView.onCreate(null);
    }

    private void setMapView() {

        try {

            // Read before the availability check so CENTER can be built from it once services are
            // confirmed.
            CountryConfiguration configuration = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(this));

            MapsInitializer.initialize(this);
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

            // Only SUCCESS sets CENTER and requests the map. The two other handled results only
            // log, and any other code matches no case; either way map stays null, so
            // zoomOnCoordinates and addVenueMarkers skip their work.
            switch (googleAPI.isGooglePlayServicesAvailable(this)) {

                case ConnectionResult.SUCCESS:

                    if (mapView != null) {

                        try {
                            CENTER = new LatLng(configuration.getLat(), configuration.getLng());
                        } catch (Exception e) {
                            CENTER = new LatLng(configuration.getLat(), configuration.getLng());
                        }
                        // Calls back onMapReady on this activity. CENTER is already set by then,
                        // so the opening animation can use it.
                        mapView.getMapAsync(this);
                    }

                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    Log.d(TAG, "SERVICE_VERSION_UPDATE_REQUIRED");
                    break;

                case ConnectionResult.SERVICE_MISSING:
                    Log.d(TAG, "SERVICE MISSING");
                    break;
            }

        } catch (Exception e) {
            // Any failure, for example in the configuration lookup, leaves the map unloaded with
            // only this log line.
            Log.d(TAG, "Error cargando mapa");
        }
    }

    private void initializeToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_map_view);

        this.setSupportActionBar(toolbar);
        // The title is hidden and the up arrow is enabled; pressing it reaches
        // onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchNeighborhoodLayout = (NeighborhoodSearchPlaceholderView) findViewById(R.id.search_neighborhood_layout);
        // The search view gets this repository and reports what it loads through the two listeners
        // set below.
        searchNeighborhoodLayout.setmNeighborhoodRepository(mNeighborhoodRepository);

        searchNeighborhoodLayout.setOnNeighborhoodsReceivedListener(new NeighborhoodSearchPlaceholderView.OnNeighborhoodsReceivedListener() {
            @Override
            public void onNeighborhoodsReceived(List<Neighborhood> list) {
                // Only the first delivered list is kept, so the nearest-neighborhood search runs
                // once even if the view reports again.
                if (mNeighborhoodList == null) {
                    mNeighborhoodList = list;
                    findNearestNeighborhoodTask();
                }
            }
        });

        searchNeighborhoodLayout.setOnNeighborhoodSelectedListener(new NeighborhoodSearchPlaceholderView.OnNeighborhoodSelectedListener() {
            @Override
            public void onNeighborhoodSelected(List<Neighborhood> neighborhoodList) {
                isShowingPinInfo = false;
                selectedNeighborhoods = neighborhoodList;
                // Each selected neighborhood contributes its center. An empty selection leaves
                // this list empty, and zoomOnCoordinates turns that into the country center.
                List<LatLng> coordinatesToZoom = new ArrayList<>();

                if (selectedNeighborhoods.size() > 0) {
                    for (Neighborhood neighborhood : selectedNeighborhoods) {
                        coordinatesToZoom.add(new LatLng(neighborhood.getCenter().getLat(), neighborhood.getCenter().getLng()));
                    }
                }

                // Does nothing to the camera until onMapReady has run.
                zoomOnCoordinates(coordinatesToZoom);
                // Closes a pin window left open, since the camera is heading to a new area.
                if (openMarker != null && openMarker.isInfoWindowShown()) {
                    openMarker.hideInfoWindow();
                }
            }
        });
    }

    /**
     * Moves the camera to fit the given points. Zero points means the country center, one point
     * means zoom 13 on it, and two or more are fit into bounds with 100 pixels of padding. For
     * example, selecting two neighborhoods animates to the smallest box holding both centers. An
     * empty list passed in gains the country center as an entry.
     */
    private void zoomOnCoordinates(List<LatLng> coordinatesList) {

        if (map == null) {
            return;
        }

        //Si da cero, seteo el centro de country para que me lleve al centro del país.
        if (coordinatesList.size() == 0) {
            CountryConfiguration configuration = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(this));
            coordinatesList.add(new LatLng(configuration.getLat(), configuration.getLng()));
        }

        if (coordinatesList.size() == 1) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coordinatesList.get(0), 13);
            map.animateCamera(cameraUpdate);
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (LatLng marker : coordinatesList) {
                builder.include(marker);
            }
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
            map.animateCamera(cu);
        }
    }

    /**
     * Finds, off the main thread, the neighborhood whose center is closest to CENTER in meters,
     * scanning mNeighborhoodList once. Starting from Float.MAX_VALUE lets the first neighborhood
     * win its comparison, and on a tie the earlier one is kept. An empty list yields null, as does
     * any exception, for example when CENTER has not been set.
     */
    private void findNearestNeighborhoodTask() {

        new AsyncTask<Object, Void, Neighborhood>() {

            @Override
            protected Neighborhood doInBackground(Object[] params) {

                try {

                    Log.d(TAG, "Trying to find nearest Neighborhood");
                    float nearestNeighborhood = Float.MAX_VALUE;
                    Neighborhood neighborhoodl = null;
                    Location targetLocation = new Location("");
                    targetLocation.setLatitude(CENTER.latitude);
                    targetLocation.setLongitude(CENTER.longitude);
                    for (Neighborhood mNeighborhood : mNeighborhoodList) {
                        Location pinLocation = new Location("");
                        pinLocation.setLatitude(mNeighborhood.getCenter().getLat());
                        pinLocation.setLongitude(mNeighborhood.getCenter().getLng());

                        // Distance in meters; only a strictly smaller value replaces the current
                        // best.
                        float distance = targetLocation.distanceTo(pinLocation);
                        if (distance < nearestNeighborhood) {
                            nearestNeighborhood = distance;
                            neighborhoodl = mNeighborhood;
                        }
                    }

                    return neighborhoodl;

                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Neighborhood result) {
            }

        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Every menu item, the up arrow included, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            // MapView must receive its host's lifecycle calls; resume is forwarded here, and
            // pause, destroy and low memory are forwarded below.
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {

        // If onCreate finished early on a bad bundle, initializeToolbar never ran and this field is
        // null here.
        if (searchNeighborhoodLayout != null) {
            searchNeighborhoodLayout.destroy();
        }

        if (mapView != null) {
            mapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first; until now, zoomOnCoordinates and addVenueMarkers do nothing because map is
        // null.
        map = googleMap;

        // Fires after every camera movement, including the opening animation below, so each pan or
        // zoom refetches venues for the whole visible rectangle.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                // Only the two corners are sent. A view spanning latitudes 10.0 to 10.1 and
                // longitudes 20.0 to 20.2 sends southwest (10.0, 20.0) and northeast (10.1, 20.2).
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

                double southwestLatitude = bounds.southwest.latitude;
                double southwestLongitude = bounds.southwest.longitude;
                double northeastLatitude = bounds.northeast.latitude;
                double northeastLongitude = bounds.northeast.longitude;

                getVenueListWithBoundaries(southwestLatitude, southwestLongitude, northeastLatitude, northeastLongitude);
            }
        });

        if (map == null) {
            Log.d(TAG, "Map Fragment Not Found or no Map in it!!");
        }

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View v = null;

                // Opening any pin window hides the carousel and sets the flag. Venue results
                // arriving later then leave it hidden until the map is clicked.
                isShowingPinInfo = true;
                venuesRecycleView.setVisibility(View.GONE);

                // Returning a whole view from getInfoWindow replaces the default window frame,
                // which is why getInfoContents below returns null.
                v = getLayoutInflater().inflate(R.layout.venue_item_carousel, null);

                TextView name = v.findViewById(R.id.venueName);
                TextView distanceLabel = v.findViewById(R.id.distanceLabel);
                ImageView imageView = v.findViewById(R.id.venueImage);
                CustomStaticRatingBar ratingLayout = v.findViewById(R.id.ratingLayout);

                name.setText(marker.getTitle());
                String snippet = marker.getSnippet();
                // The snippet holds distance, image URL, rating and id joined by "&&", in the
                // order addVenueMarkers writes them. For "1.2 km&&img&&4&&57", data[0] is "1.2 km"
                // and data[2] is "4".
                String[] data = snippet.split("&&");

                String distance = data[0];
                String rating = data[2];

                if (!NULL.equals(rating)) {
                    // The rating was rounded to a whole number when the item was built, so it
                    // parses straight back. It is skipped when it reads "null".
                    ratingLayout.setRating(Integer.parseInt(rating));
                }

                // When the distance reads "null" the label is hidden instead of showing that word.
                if (!NULL.equals(distance)) {
                    distanceLabel.setVisibility(View.VISIBLE);
                    distanceLabel.setText(distance);
                } else {
                    distanceLabel.setVisibility(View.GONE);
                }

                // data[1] is the image URL from the snippet.
                Picasso.with(MapActivity.this).load(data[1]).placeholder(R.drawable.item_placeholder).into(imageView);
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // Remembered so a later neighborhood selection can close this window.
                openMarker = marker;
                openMarker.showInfoWindow();

                // Centers on the pin at zoom 13. The move triggers onCameraChange, which starts a
                // new venue fetch for that area.
                CameraUpdate markerCoordinate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13);
                map.animateCamera(markerCoordinate);

                // Created on the main thread, so the delayed call below runs there.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marker.showInfoWindow();
                    }
                }, 5000);

                // Returning true consumes the click, so the map's default centering and window
                // handling do not run as well.
                return true;
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map clears the pin flag and brings the carousel back.
                isShowingPinInfo = false;
                venuesRecycleView.setVisibility(View.VISIBLE);
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                try {
                    venuesRecycleView.setVisibility(View.VISIBLE);
                    String snippet = marker.getSnippet();
                    // data[3] is the venue id. A short snippet or a non-numeric id throws, and the
                    // catch only logs it.
                    String[] data = snippet.split("&&");

                    startVenueDetailActivity(data[3], marker.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        map.setIndoorEnabled(true);
        // The camera jumps to zoom 13 at once, then animates to CENTER over 1750 ms at that zoom.
        map.moveCamera(CameraUpdateFactory.zoomTo(13));
        map.getUiSettings().setMyLocationButtonEnabled(false);

        if (CENTER != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(CENTER), 1750, null);
        }

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Fetches the selected category's venues inside the given box and refreshes the markers and
     * the carousel. The carousel is hidden and the loader shown while the request runs. When data
     * arrives the loader hides; an empty result leaves the carousel hidden, and otherwise the
     * adapter is built on first use and given each new list after that.
     */
    public void getVenueListWithBoundaries(double southwestLatitude, double southwestLongitude, double northeastLatitude, double northeastLongitude) {

        if (venuesRecycleView.getVisibility() == View.VISIBLE) {
            venuesRecycleView.setVisibility(View.GONE);
        }

        venuesLoader.setVisibility(View.VISIBLE);

        mVenuesRepository.fetchVenueListWithBoundaries(context, selectedCategory.id, southwestLatitude, southwestLongitude
                , northeastLatitude, northeastLongitude, new VenuesRepository.VenuesListCallback() {

                    @Override
                    public void onError(String error, Integer errorCode) {
                        Log.d("Error", error);
                    }

                    @Override
                    public void onDataFetched(List<Venue> venues) {

                        venuesLoader.setVisibility(View.GONE);

                        if (venues.isEmpty())
                            return;

                        // Builds items and adds markers only for venues not seen before; pins from
                        // earlier areas stay on the map.
                        List<VenueItem> venueList = loadVenueItems(venues);

                        if (mVenuesAdapter == null) {

                            // Set up once, on the first non-empty result; later results only swap
                            // the adapter's data set.
                            mVenuesAdapter = new VenuesRecyclerAdapter(MapActivity.this, venueList, R.layout.venue_item_carousel);

                            if (venuesRecycleView != null) {

                                CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
                                // The zoom listener scales items by their distance from the
                                // carousel's center.
                                layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
                                venuesRecycleView.setLayoutManager(layoutManager);
                                venuesRecycleView.setHasFixedSize(true);
                                venuesRecycleView.setAdapter(mVenuesAdapter);

                                // enable center post scrolling
                                venuesRecycleView.addOnScrollListener(new CenterScrollListener());

                                // bringToFront puts the list last in its parent's drawing order,
                                // so it draws over earlier siblings.
                                venuesRecycleView.bringToFront();
                            }
                        } else {
                            mVenuesAdapter.setVenuesDataSet(venueList);
                        }

                        // Shown only while no pin window is open; otherwise it stays hidden until
                        // the map is clicked.
                        if (venuesRecycleView != null && !isShowingPinInfo) {
                            venuesRecycleView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * venueId is snippet text, so a non-numeric value throws NumberFormatException at parseInt,
     * and onInfoWindowClick catches it. The detail screen also receives the current category, a
     * false promotion flag and an empty distance.
     */
    private void startVenueDetailActivity(String venueId, String name) {

        Intent myIntent = new Intent().setClass(context, VenueDetailActivity.class);
        myIntent.putExtra("venue_id", Integer.parseInt(venueId));
        myIntent.putExtra("venue_name", name);
        myIntent.putExtra("selected_category", selectedCategory);
        myIntent.putExtra("is_promocion", false);
        myIntent.putExtra("distance", "");

        context.startActivity(myIntent);
    }

    /**
     * Adds one pin per item, and only when the map exists and the item has coordinates. The
     * snippet joins distance, image URL, rating and id with "&&" in the fixed order that
     * getInfoWindow and onInfoWindowClick read by index. A null part becomes the text "null" in
     * the concatenation, which NULL matches.
     */
    private void addVenueMarkers(VenueItem venueItem) {

        if (map != null && venueItem.getCoordinate().hasCoordinates()) {

            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(venueItem.getCoordinate().getLat(), venueItem.getCoordinate().getLng()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.appicon))
                    .title(venueItem.getName())
                    .snippet(venueItem.getDistance() + "&&" +
                            venueItem.getImageUrl() + "&&" +
                            venueItem.getRating() + "&&" +
                            venueItem.getId());

            map.addMarker(marker);
        }
    }

    /**
     * Turns fetched venues into carousel items, keeping the fetch order. A venue not yet in
     * venueItems gets a new item, which is cached and given a marker. A cached venue returns the
     * same item, so repeated fetches over overlapping areas add no duplicate pins.
     */
    private List<VenueItem> loadVenueItems(List<Venue> venues) {

        List<VenueItem> retVal = new ArrayList<>();
        for (Venue venueElement : venues) {

            if (!venueItems.containsKey(venueElement.id)) {
                VenueItem venueItem = new VenueItem();
                // The id is kept as text because it travels inside the marker snippet and is
                // parsed back to an int when details open.
                venueItem.setId("" + venueElement.id);
                venueItem.setName(venueElement.name);
                venueItem.setAddress(venueElement.address);
                // Rounded to whole stars, half up: 4.5 becomes 5 and 4.49 becomes 4.
                venueItem.setRating((int) Math.round(venueElement.ratingDecimal));
                venueItem.setImageUrl(venueElement.getMainImage());
                venueItem.setUriResource(venueElement.getResourceUri());
                venueItem.setCoordinate(new Coordinate(venueElement.geolat, venueElement.geolng));

                retVal.add(venueItem);
                venueItems.put(venueElement.id, venueItem);

                addVenueMarkers(venueItem);

            } else {
                retVal.add(venueItems.get(venueElement.id));
            }
        }

        return retVal;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Stored so that a recreated activity gets the category back in onRestoreInstanceState.
        // That call runs after onCreate has read the intent, so it overwrites that value.
        savedInstanceState.putSerializable("selected_category", selectedCategory);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedCategory = (Category) savedInstanceState.getSerializable("selected_category");
    }
}
