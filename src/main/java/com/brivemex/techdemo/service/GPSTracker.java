package com.brivemex.techdemo.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Last known location of the device, without waiting for a fix. Never throws: without
 * permission or provider canGetLocation() is false and the coordinates are 0.0.
 */
public class GPSTracker {

    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            Log.e("GPSTracker", "LocationManager " + e.getMessage());
        }
        getLocation();
    }

    /**
     * Reads the newest last known location of the GPS and network providers.
     */
    private void getLocation() {
        location = null;
        if (locationManager != null) {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                try {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime()))
                        location = last;
                } catch (SecurityException e) {
                    // Sin permiso de ubicacion
                    Log.e("GPSTracker", "SecurityException " + provider);
                } catch (Exception e) {
                    Log.e("GPSTracker", provider + " " + e.getMessage());
                }
            }
        }
        canGetLocation = location != null;
    }

    /**
     * Refreshes the last known location, so a tracker made earlier still gives a current one.
     */
    public boolean canGetLocation() {
        getLocation();
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
