/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position; a device service, so no city lookup is rebuilt. */
public class LocationUtils {

    public static class LocationInfo {
        private String city;
        private Location location;

        public String getCity() {
            return city;
        }

        public Location getLocation() {
            return location;
        }
    }

    public static LocationInfo getCNBylocation(Context context, Object listener) {
        LocationInfo info = new LocationInfo();
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            info.location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return info;
    }
}
