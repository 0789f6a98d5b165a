// Stand-in for the AMap SDK's UiSettings: which map controls are shown.
package com.amap.api.maps;

public final class UiSettings {
    /**
     * These flags are only stored, and no scale bar or zoom buttons are drawn, unlike the AMap
     * SDK, which shows them.
     */
    private boolean scaleControlsEnabled;
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
