// Stand-in for the AMap navigation SDK's AMapNaviListener: the outcome of a route calculation.
package com.amap.api.navi;

public interface AMapNaviListener {
    /**
     * The SDK's listener declares many more callbacks; only route outcomes exist here.
     */
    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);
}
