// Stand-in for the AMap search SDK's RegeocodeAddress: an address built from the coordinates alone (no address server here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class RegeocodeAddress {
    private final String formatAddress;
    private final StreetNumber streetNumber;

    /** The formatted address is "lat, lng"; the administrative parts are empty and the street carries the same text. */
    RegeocodeAddress(LatLonPoint point) {
        formatAddress = String.format(Locale.US, "%.6f, %.6f", point.getLatitude(), point.getLongitude());
        streetNumber = new StreetNumber(formatAddress, "");
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getTownship() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
