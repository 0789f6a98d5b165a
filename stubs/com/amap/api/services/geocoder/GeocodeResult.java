// Stand-in for the AMap search SDK's GeocodeResult: the answer to a forward-geocoding request (the app starts none).
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    /**
     * Always empty here.
     */
    private final List<Object> addresses = new ArrayList<Object>();

    public List<Object> getGeocodeAddressList() {
        return addresses;
    }
}
