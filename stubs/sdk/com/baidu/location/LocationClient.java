// Stand-in for the Baidu Location SDK (not served on Maven Central): a location client fed by the
// platform's android.location.LocationManager (GPS, then network provider). Each fix is handed to the
// registered listeners as a BDLocation; with no fix at start it reports the platform's last known one,
// or an error type (62) when there is none.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    static final int TYPE_NO_FIX = 62;

    private final LocationManager platform;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(fix);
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

    public LocationClient(Context context) {
        platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (started) return;
        started = true;
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                platform.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0f, updates, Looper.getMainLooper());
                if (last == null) last = platform.getLastKnownLocation(provider);
            } catch (RuntimeException ignored) {
                // provider missing or permission refused: the other one may still work
            }
        }
        if (last != null) {
            deliver(last);
        } else {
            BDLocation none = new BDLocation(TYPE_NO_FIX, null);
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(none);
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        platform.removeUpdates(updates);
    }

    private void deliver(Location fix) {
        if (!started) return;
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation location = new BDLocation(type, fix);
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
    }
}
