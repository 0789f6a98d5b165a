// Stand-in for the AMap location SDK's AMapLocationClient: hands on to Android's LocationManager (GPS and network providers).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error codes of this stand-in: no location permission, no location provider. */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Platform fixes go out unchanged, in WGS-84 coordinates, whereas the AMap SDK reports
            // GCJ-02 coordinates in mainland China, so points there can sit visibly off an AMap
            // map.
            deliver(new AMapLocation(location));
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Registers for GPS and network fixes; the newest known fix, if any, comes first. */
    public void startLocation() {
        locationManager.removeUpdates(providerListener);
        Location lastKnown = null;
        boolean registered = false;
        try {
            for (String provider : PROVIDERS) {
                if (!locationManager.getAllProviders().contains(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (lastKnown == null || last.getTime() > lastKnown.getTime())) {
                    lastKnown = last;
                }
                locationManager.requestLocationUpdates(provider, option.interval, 0f, providerListener, Looper.getMainLooper());
                registered = true;
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(providerListener);
            post(new AMapLocation(ERROR_NO_PERMISSION, "no location permission: " + e.getMessage()));
            return;
        }
        if (lastKnown != null) {
            post(new AMapLocation(lastKnown));
        } else if (!registered) {
            post(new AMapLocation(ERROR_NO_PROVIDER, "no location provider"));
        }
    }

    /** Stops the fixes and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        locationManager.removeUpdates(providerListener);
        listener = null;
    }

    private void post(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(AMapLocation location) {
        if (location.getErrorCode() == 0 && option.onceLocation) {
            locationManager.removeUpdates(providerListener);
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
