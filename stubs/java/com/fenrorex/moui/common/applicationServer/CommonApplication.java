// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): keeps the
// application and the last location fix of the GPS provider.
package com.fenrorex.moui.common.applicationServer;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class CommonApplication {
    private static final String TAG = "CommonApplication";
    private static Application sApplication;
    /** No fix yet while latitude and longitude are Double.MIN_VALUE. */
    public static LocationBean mLocationBean = new LocationBean();

    public static void initApplication(Application application) {
        sApplication = application;
        mLocationBean = new LocationBean();
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationBean, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "no location updates", e);
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static class LocationBean implements LocationListener {
        private double latitude = Double.MIN_VALUE;
        private double longitude = Double.MIN_VALUE;
        private String address;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            try {
                List<Address> found = new Geocoder(sApplication).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "no address for the fix", e);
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
}
