// Stand-in for the AMap (Gaode) location and search SDK (com.amap.api), which Maven Central does not serve.
// The client locates through the platform: startLocation takes the newest last-known fix of the
// device's location providers and then every new fix they report, looks up the place with
// android.location.Geocoder (province = admin area, city = locality, district = sub-locality,
// street = thoroughfare) on a worker thread, and hands each to the listener on the main looper;
// without the location permission the listener gets null. stopLocation ends the updates.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService geocoding = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AMapGeocoding");
            t.setDaemon(true);
            return t;
        }
    });
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                locationManager.requestLocationUpdates(provider, 2000L, 0f, updates, Looper.getMainLooper());
            }
            if (newest != null) {
                deliver(newest);
            }
        } catch (SecurityException e) {
            post(null);
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    private void deliver(final Location fix) {
        geocoding.execute(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation(fix);
                try {
                    List<Address> places = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (places != null && !places.isEmpty()) {
                        Address place = places.get(0);
                        location.setProvince(nonNull(place.getAdminArea()));
                        location.setCity(nonNull(place.getLocality() != null ? place.getLocality() : place.getSubAdminArea()));
                        location.setDistrict(nonNull(place.getSubLocality()));
                        location.setStreet(nonNull(place.getThoroughfare()));
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // the fix is still handed on, without its place
                }
                post(location);
            }
        });
    }

    private void post(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
