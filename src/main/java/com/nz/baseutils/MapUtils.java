/*
 * Gets the device position from Android's LocationManager and passes each fix to the callback as a
 * MapAddressInfo. initLocation delivers the newest last-known fix of the enabled GPS and network
 * providers, or requests a single fresh update when none exists. After setContinueLocation(true),
 * reLocation instead registers periodic updates on every enabled provider. Updates are delivered
 * on the main looper.
 */
package com.nz.baseutils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Location through Android's LocationManager. Fixes go to MapUtilCallBack.getAddressDetail;
 * missing permission or no enabled provider goes to onLoadError.
 */
public class MapUtils {
    /**
     * Minimum 10 s between periodic updates per provider; the distance threshold passed with it is
     * 0 m.
     */
    private static final long MIN_TIME = 10000;
    private Context context;
    private MapUtilCallBack callBack;
    private LocationManager locationManager;
    private boolean continueLocation;

    /**
     * Removes itself on the first fix, so each registration delivers at most one location.
     */
    private final LocationListener singleListener = new SimpleListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            onFix(location);
        }
    };

    /**
     * Stays registered until setContinueLocation(false) or the next reLocation removes it.
     */
    private final LocationListener continueListener = new SimpleListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    public MapUtils(Context context, MapUtilCallBack callBack) {
        // Only the application context is kept; the Context arguments of the other methods are
        // used solely for permission checks.
        this.context = context.getApplicationContext();
        this.callBack = callBack;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void initLocation(Context context) {
        List<String> providers = getEnabledProviders(context);
        if (providers == null) {
            return;
        }
        Location best = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by timestamp; e.g. a 5-minute-old GPS fix loses to a
            // 1-minute-old network fix.
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            onFix(best);
        } else {
            // Prefers the network provider for the one-off request and otherwise uses the first
            // enabled one, which is GPS.
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : providers.get(0);
            locationManager.requestSingleUpdate(provider, singleListener, Looper.getMainLooper());
        }
    }

    public void setContinueLocation(boolean continueLocation) {
        this.continueLocation = continueLocation;
        // Turning the mode on registers nothing by itself; periodic updates start only with
        // reLocation.
        if (!continueLocation) {
            locationManager.removeUpdates(continueListener);
        }
    }

    @SuppressLint("MissingPermission")
    public void reLocation(Context context) {
        if (!continueLocation) {
            initLocation(context);
            return;
        }
        List<String> providers = getEnabledProviders(context);
        if (providers == null) {
            return;
        }
        // Clearing first means that providers disabled since the last call stop feeding the
        // listener.
        locationManager.removeUpdates(continueListener);
        for (String provider : providers) {
            // All providers share one listener, so the callback may receive interleaved GPS and
            // network fixes.
            locationManager.requestLocationUpdates(provider, MIN_TIME, 0, continueListener, Looper.getMainLooper());
        }
    }

    /**
     * Enabled GPS/network providers, or null after calling onLoadError when there is no
     * permission or no enabled provider.
     */
    private List<String> getEnabledProviders(Context context) {
        // Either fine or coarse permission is enough; a missing LocationManager is reported
        // through the same onLoadError.
        if (locationManager == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            callBack.onLoadError();
            return null;
        }
        List<String> providers = new ArrayList<>();
        // GPS is added first, so providers.get(0) is GPS whenever both are enabled.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            callBack.onLoadError();
            return null;
        }
        return providers;
    }

    private void onFix(Location location) {
        MapAddressInfo info = new MapAddressInfo();
        info.setLat(location.getLatitude());
        info.setLtu(location.getLongitude());
        callBack.getAddressDetail(info);
    }

    private abstract static class SimpleListener implements LocationListener {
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

    public interface MapUtilCallBack {
        void getAddressDetail(MapAddressInfo info);

        void address2JW(double lat, double ltu);

        void jW2Address(String info);

        void onLoadError();
    }
}
