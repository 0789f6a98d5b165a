// Stand-in for the AMap location SDK's AMapLocationListener: receives location fixes and errors.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
