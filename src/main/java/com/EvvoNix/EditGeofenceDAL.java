/*
 * Edits a geofence by posting a GeofenceRequestModel as JSON to Geofence/EditGeofence and keeping
 * the reply for returnState, which parses it through ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GeofenceRequestModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 编辑geofence业务
 */
public class EditGeofenceDAL {
    private String resultString = null;
    private Gson   gson;

    /**
     * Returns the reply body, or NetworkError when doPost throws; only doPost is inside the try,
     * so exceptions from serializing or from constructing the connection reach the caller.
     */
    public String EditGeofence(GeofenceRequestModel geofenceRequestModel) {
        gson = new Gson();
        Log.i("HttpURLConnection", "EditGeofence:Json=" + gson.toJson(geofenceRequestModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/EditGeofence", gson.toJson(geofenceRequestModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "EditGeofence:result=" + resultString);
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
            return "NetworkError";
        }
    }

    /**
     * 获取状态结果
     * @return
     */
    public int returnState() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);
    }
}
