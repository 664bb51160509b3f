package menu.quor.features.more.map;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blackboard.mobileorder.R;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import menu.quor.features.order.menu.view.OrderMenuActivity;

import garteto.Cafeteria;
import garteto.ViewUtils;
import garteto.ApiClient;
import garteto.Location2;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import garteto.AppUtilities;
import androidx.core.content.ContextCompat;
import garteto.CircleTransformation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import garteto.AccessibilityUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.AppStateBroadcaster;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.common.ConnectionResult;

import singletons.Mediator;

/**
 * Shows cafeterias as map markers and tracks the user's position to label distances. A marker tap
 * opens a dialog listing that cafeteria's locations, and picking one starts an order.
 */
public class CampusMapActivity extends androidx.appcompat.app.AppCompatActivity implements LocationListener,
        OnMapReadyCallback,
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener
{
    /**
     * Any value works as long as requestLocationPermission and onRequestPermissionsResult use the
     * same one.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    public boolean pendingMenuOpen = false;

    //region ------------------------------------------ START BROADCASTING ------------------------------------------
    public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            AppUtilities.logDebug("received callback from mMenuUpdatedReceiver home activity");

            // Broadcasts open the menu only while startOrder has flagged one as pending. The
            // receiver is registered in onResume and unregistered in onPause, so a broadcast sent
            // while paused is not seen.
            if (pendingMenuOpen)
            {
                openOrderMenu();
            }
        }
    };
    //endregion ------------------------------------------ END BROADCASTING ------------------------------------------

    //region Properties
    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    public com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    public Location currentLocation;
    public LocationRequest locationRequest;
    public Marker currentMarker;
    public int zoomLevel;
    public boolean hasCenteredCamera;
    public HashMap<Marker, String> markerCafeteriaIds;
    public boolean mapInitialized;
    //endregion

    //region Building the GoogleApi client
    public synchronized void buildAndConnectApiClient()
    {
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();
    }
    //endregion

    //region Request Location Permission

    public final void requestLocationPermission()
    {
        // Does nothing when the permission is already granted.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // Should we show an explanation?
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // The system prompt appears only after the user taps OK on the
                            // rationale.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(CampusMapActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION );
                            }
                        })
                        .create()
                        .show();
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }
    //endregion

    //region Open Order Menu
    public final void openOrderMenu()
    {
        // The flag is cleared before any early return, so a menu-updated broadcast that arrives
        // later never opens the menu a second time. If the location or its menu is missing,
        // nothing retries until startOrder sets the flag again.
        pendingMenuOpen = false;

        if(Mediator.getInstance().getCurrentLocation() == null)
        {
            return;
        }

        Location2 selectedLocation = Mediator.getInstance().getCurrentLocation();

        if(selectedLocation.menu == null)
        {
            return;
        }

        Mediator.getInstance().getCurrentLocation();

       Intent intent = new Intent(CampusMapActivity.this, OrderMenuActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    //endregion

    //region Open Directions
    public final void openDirections(int cafeteriaId)
    {
        // A null cafeteria here, or a missing Maps app at startActivity, throws inside the try and
        // is swallowed, so the button does nothing.
        Cafeteria p = AppStateBroadcaster.findCafeteriaById(cafeteriaId);

        // Create a Uri from an intent string. Use the result to create an Intent.
        try
        {
            String udaddr = "http://maps.google.com/maps?daddr=" + p.latitude + "," + p.longitude + " (" + p.name + ")";

            Uri gmmIntentUri = Uri.parse(udaddr);

            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");
            // The intent targets the Maps package only.
            startActivity(mapIntent);
        }
        catch (Exception e)
        {
        }
    }
    //endregion

    //region Show Cafeteria Menu Dialog

    public final void showCafeteriaDialog(final int cafeteriaId)
    {
        // An unknown id shows no dialog.
        Cafeteria p = AppStateBroadcaster.findCafeteriaById(cafeteriaId);

        if(p == null)
        {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(CampusMapActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, because the dialog supplies one.
        final View t = inflater.inflate(R.layout.map_location_layout, null);
        builder.setView(t);

        TextView titleTextView = t.findViewById(R.id.titleTextView);
        titleTextView.setText(p.getName());
        titleTextView.setBackgroundColor(ViewUtils.getHeaderBackgroundColor());
        titleTextView.setTextColor(ViewUtils.getHeaderTextColor());

        // One row per location of the cafeteria. An empty list leaves only the title and the two
        // buttons.
        TableLayout tableLayout = (TableLayout)t.findViewById(R.id.tableLayout);

        for(int i = 0; i < p.locations.size(); i++)
        {
            Location2 location = p.locations.get(i);

            TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.map_tablerow_layout, null);
            // rowClick reads this tag back to know which location was chosen.
            tableRow.setTag(location);
            tableRow.setClickable(true);
            tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.button_backgroundcolor_transparentclicked));
            tableRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    rowClick(view);
                }
            });

            TextView titletv = tableRow.findViewById(R.id.titleTextView);
            titletv.setText(location.name);
            titletv.setTextColor(ViewUtils.getTextColor());
            titletv.setTypeface(ViewUtils.getTypeface());

            ImageView imview = tableRow.findViewById(R.id.iconImageView);

            // A location without an icon (an empty URL, which Picasso refuses) keeps the row's empty image.
            if (!location.getIconImageUrl().equalsIgnoreCase("")) Picasso.get().load(location.getIconImageUrl()).fit().transform(new CircleTransformation(1, false)).into(imview);

            tableLayout.addView(tableRow);
        }

        builder.setPositiveButton("DIRECTIONS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Directions open first, then the dialog closes.
                        openDirections(cafeteriaId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();

        // Button colours are set once the dialog is shown, when its buttons exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ViewUtils.getPositiveButtonColor());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ViewUtils.getNegativeButtonColor());
            }
        });

        dialog.show();
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_campus_map);

        AppUtilities.applyThemeColors(this);

        // Color everything on this page
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyColors(rootView);

        //region Initialize Google Map
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Created before the map-ready callback fills it with markers.
        markerCafeteriaIds = new HashMap<>();
        mapInitialized = false;
        // Used once, for that first centring.
        zoomLevel = 15;
        hasCenteredCamera = false;
        //endregion

        initServices();
    }

    //region LocationListener Interface
    @Override
    public void onLocationChanged(Location location)
    {
        currentLocation = location;

        // Each fix adds a new "Current Position" marker and keeps it in currentMarker, which the
        // marker-click handler measures from. On the first fix there is no earlier marker.
        if(currentMarker != null)
        {
            currentMarker.remove();
        }

        try
        {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(300.0F));
            currentMarker = googleMap.addMarker(markerOptions);

            //move map camera
            if(!hasCenteredCamera)
            {
                // The camera centres only on the first fix, so later updates never move a map the
                // user has panned.
                hasCenteredCamera = true;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
            }
        }
        catch (Exception ex)
        {
        }
    }
    //endregion

    //region onPause
    @Override
    public void onPause()
    {
        super.onPause();

        // Any exception is swallowed so that the receiver below is still unregistered.
        try
        {
            if(googleApiClient != null)
            {
                if(googleApiClient.isConnected())
                {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                }
            }
        }
        catch (Exception ex)
        {
        }

        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(menuUpdatedReceiver);

    }
    //endregion

    //region onRequestPermissionsResult
    @Override

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Must match the request code passed to requestPermissions.
            case MY_PERMISSIONS_REQUEST_LOCATION:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted, yay! Do the location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        // The map-ready path may already have built a client, so one is built here
                        // only if none exists.
                        if (googleApiClient == null)
                        {
                            buildAndConnectApiClient();
                        }

                        //Show the 'my location' icon and the 'set my location' button options
                        googleMap.setMyLocationEnabled(true);
                    }
                }
                else
                {
                    // permission denied, boo! Disable the functionality that depends on this permission.
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    //endregion

    //region onResume
    @Override
    public void onResume()
    {
        try
        {
            super.onResume();

            // Register to receive messages when the menu is created
            LocalBroadcastManager.getInstance(this).registerReceiver(menuUpdatedReceiver,
                    new IntentFilter("notification_mediator_menu_updated"));

            // Resume the location updates that onPause removed
            if(googleApiClient != null && googleApiClient.isConnected() && locationRequest != null
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        }
        catch (Exception ex)
        {
        }
    }
    //endregion

    //region onDestroy
    @Override
    public void onDestroy()
    {
        if(googleApiClient != null)
        {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }
    //endregion

    //region ConnectionCallback Interfaces
    @Override
    public void onConnected(Bundle bundle)
    {
        //request continuous location updates
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000); //1 second
        locationRequest.setFastestInterval(1000); //ms
        locationRequest.setPriority(102);

        //request location updates
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }
    //endregion

    //region MarkerClick Interface

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Without a current fix, or with either position missing, there is nothing to measure
        // from. Every path returns false.
        if(currentMarker == null || marker == null || currentMarker.getPosition() == null || marker.getPosition() == null)
        {
            return false;
        }
        Location selected_location = new Location("One");
        selected_location.setLatitude(currentMarker.getPosition().latitude);
        selected_location.setLongitude(currentMarker.getPosition().longitude);
        Location near_locations = new Location("Two");
        near_locations.setLatitude(marker.getPosition().latitude);
        near_locations.setLongitude(marker.getPosition().longitude);
        double distance = selected_location.distanceTo(near_locations);

        // distanceTo is in metres. For example, 850.4 gives "850m Away" and 2345 gives "2km Away",
        // because %.0f rounds 2.345. A distance of exactly 0, such as tapping the current-position
        // marker, passes null instead of a label.
        if(distance > 0)
        {
            if(distance < 1000)
            {
                String dis = String.format("%.0fm Away" ,distance);
                marker.setSnippet(dis);
            }
            else
            {
                String dis = String.format("%.0fkm Away" ,distance/1000);
                marker.setSnippet(dis);
            }
        }
        else
        {
            marker.setSnippet(null);
        }

        return false;
    }


    //endregion

    //region OnMapReadyCallback Interface
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Markers and listeners are added only on the first map-ready call. The permission check
        // below runs on every call.
        if(!mapInitialized)
        {
            mapInitialized = true;

            //add existing cafethia markers
            for(int i = 0; i < Mediator.getInstance().getCafeterias().size(); i++)
            {
                Cafeteria p = Mediator.getInstance().getCafeterias().get(i);

                // Each cafeteria has its own try, so one that fails to build a marker does not
                // stop the rest.
                try
                {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(p.latitude, p.longitude))
                            .title(p.getName())
                            .snippet("Subtitle here");
                    Marker m = this.googleMap.addMarker(markerOptions);

                    // Save the marker to follow clicks
                    markerCafeteriaIds.put(m, p.cafeteriaid + "");
                }
                catch (Exception ex)
                {
                }
            }

            this.googleMap.setOnMarkerClickListener(this);

            this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
            {
                @Override
                public void onInfoWindowClick(Marker marker)
                {
                    // Do not do anything if we do not have the marker-cafeteria id dictionary
                    if(markerCafeteriaIds == null || markerCafeteriaIds.size() == 0)
                    {
                        return;
                    }

                    // Get the cafeteria id for the marker
                    String cafeteria = markerCafeteriaIds.get(marker);

                    if(cafeteria == null)
                    {
                        return;
                    }

                    // Now that we have the marker id, open the location menus
                    try
                    {
                        // A value that is not numeric is only logged, and no dialog opens.
                        int cafeteriaId = Integer.parseInt(cafeteria);
                        showCafeteriaDialog(cafeteriaId);
                    }
                    catch (Exception ex)
                    {
                        AppUtilities.logDebug("Could not parse cafeteria id from marker " + ex.getMessage());
                    }
                }
            });
        }

        //Initialize Google Play Services
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            buildAndConnectApiClient();

            //Show the 'my location' icon and the 'set my location' button options
            this.googleMap.setMyLocationEnabled(true);
        }
        else
        {
            // Without permission, no client is built here. A granted result builds it in
            // onRequestPermissionsResult.
            requestLocationPermission();
        }
    }
    //endregion

    //region ------------------------------------------ START ROW CLICK ------------------------------------------
    public void rowClick(View view)
    {
        // The tag is the Location2 set on the row in showCafeteriaDialog.
        Location2 location = (Location2) view.getTag();

        if (location != null)
        {
            try
            {
                Mediator.getInstance().setCurrentLocation(location);
                // The cafeteria is looked up from the location's own cafeteriaid. It may be null
                // if that id is unknown.
                Mediator.getInstance().setCurrentCafeteria(AppStateBroadcaster.findCafeteriaById(location.cafeteriaid));
                startOrder();
            }
            catch (Exception ex)
            {
            }
        }


    }
    //endregion ------------------------------------------ END ROW CLICK ------------------------------------------

    //region ------------------------------------------ START TAKEOUT CHECKS AND MENU ------------------------------------------
    public void startOrder()
    {
        // User cannot continue without a selected location
        if(Mediator.getInstance().getCurrentLocation() == null)
        {
            return;
        }

        Location2 selectedLocation = Mediator.getInstance().getCurrentLocation();
        Cafeteria p = null;

        if((selectedLocation) != null)
        {
            p = AppStateBroadcaster.findCafeteriaById(selectedLocation.cafeteriaid);
        }
        else if((selectedLocation == null))
        {
            ApiClient apiClient = new ApiClient(null);
            apiClient.showLocationClosed();
            return;
        }

        // A location whose cafeteria is unknown stops here, before pendingMenuOpen is set.
        if(p == null)
        {
            return;
        }

        // An admin user may place a free test order
        if(selectedLocation.isTestingWithFreeOrders() && Mediator.getInstance().getUser().isUserAdmin())
        {

        }
// The location is disabling new orders from being placed
        else if(selectedLocation.is_ordering_disabled == 1)
        {

        }
// The cafeteria is disabling new orders from being placed
        else if(p.is_ordering_disabled == 1)
        {
        }
// The location is suspended for training
        else if(selectedLocation.test_mode == 1 && !Mediator.getInstance().getUser().isUserAdmin())
        {
            // Admins are exempt from the training check.
            AppUtilities.showErrorToast(selectedLocation.name + " is closed for training.");
        }
// Check for scheduling orders, if allowed for this location, schedule orders can be placed even when the rest of the checks fail
        else if(selectedLocation.allow_scheduling_orders == 1 && selectedLocation.scheduling_orders_days_ahead > 0)
        {
            // Continue
        }
        // The location has no takeout hours today
        else if (selectedLocation.takeout_open_time.equalsIgnoreCase("00:00:00") && selectedLocation.takeout_close_time.equalsIgnoreCase("00:00:00"))
        {
            // Open and close times both "00:00:00" mean no takeout hours today.
            AppUtilities.showErrorToast(selectedLocation.name + " is closed today.");
        }
// The logic has determined that this location is definitely closed
        else if (selectedLocation.takeout_status_hours == -1)
        {
            AppUtilities.showErrorToast(selectedLocation.name + " is now closed.");
        }
        else if((selectedLocation.takeout_status_checkin == 1 && selectedLocation.allow_scheduling_orders == 1 && (selectedLocation.takeout_status_hours == 0 || selectedLocation.takeout_status_hours == 1)))
        {
        }
// The logic has determined that takeout ordering is closed for some reason
        else if(selectedLocation.is_currently_takeout_open == 0)
        {
            ApiClient apiClient = new ApiClient(null);
            apiClient.showLocationClosed();
        }

        //region Flag pending and Open the menu if cached, or download the menu then flag pending
        // Indication that if the Menu Updated Broadcast is received that order menu can begin
        pendingMenuOpen = true;

        // If there is no Menu, then start the download
        if(Mediator.getInstance().getCurrentLocation().menu == null)
        {
            // No cached menu: pendingMenuOpen stays true, so the menu-updated broadcast opens the
            // order menu once it arrives. This is the only download built with the activity
            // instead of null.
            ApiClient apiClient = new ApiClient(this);
            apiClient.downloadMenu(Mediator.getInstance().getCurrentLocation());
        }
        else
        {
            AppUtilities.logDebug("No Menu for " + Mediator.getInstance().getCurrentLocation().name + " - downloading");
            ApiClient apiClient = new ApiClient(null);
            apiClient.downloadMenu(Mediator.getInstance().getCurrentLocation());

            // The menu is already cached here, so it opens at once. That clears pendingMenuOpen,
            // so the broadcast from the refresh download above does not open it again.
            openOrderMenu();
        }
    }
    //endregion

    //region initServices
    public void initServices()
    {
        // Initialize the accessibility utilities
        AccessibilityUtils.init(getApplicationContext());
    }
    //endregion



}
