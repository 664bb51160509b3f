package garteto;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The device's last known GPS position. Updates are asked for only while location permission is
 * granted; each new fix is stored and announced with the "notification_gps_updated" broadcast.
 * Until a fix arrives, latitude and longitude are 0.
 */
public class LocationProvider implements LocationListener {

    public static final long minTimeMs = 60000;
    public static final float minDistanceMeters = 50;

    public static LocationProvider instance = null;

    public Context context;
    public double latitude = 0;
    public double longitude = 0;
    public boolean updating = false;

    synchronized public static LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Keeps the application context, which the broadcasts are sent through.
     */
    public void register(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts listening on every enabled provider. Without location permission nothing is asked
     * for; a second call while already listening does nothing.
     */
    public void startUpdates(Context context) {
        if (updating) {
            return;
        }
        if (this.context == null) {
            register(context);
        }
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && latitude == 0 && longitude == 0) {
                    onLocationChanged(last);
                }
                locationManager.requestLocationUpdates(provider, minTimeMs, minDistanceMeters, this, Looper.getMainLooper());
            }
            updating = true;
        } catch (SecurityException e) {
            AppUtilities.logDebug("location updates refused: " + e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("notification_gps_updated"));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
