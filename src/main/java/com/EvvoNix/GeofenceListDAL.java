/*
 * Requests a device's geofences by posting a GeofenceListRequestModel as JSON to
 * /Api/User/FindFenceByDevice and storing the reply text. returnState and
 * returnGeofenceListReturnModel then parse that text with ResolveData. Both readers depend on
 * GeofenceList having run on this instance, and the model reader also passes the caller's Context
 * on to ResolveData.
 */
package com.EvvoNix;

import android.content.Context;
import android.util.Log;

import com.QuavaTia.GeofenceListRequestModel;
import com.QuavaTia.GeofenceListReturnModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 获取电子围栏信息
 */
public class GeofenceListDAL {
    private Gson gson;
    private String resultString = null;

    public String GeofenceList(GeofenceListRequestModel geofenceListRequestModel) {

        gson = new Gson();
        Log.i("HttpURLConnection", "GeofenceList:Json=" + gson.toJson(geofenceListRequestModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/User/FindFenceByDevice", gson.toJson(geofenceListRequestModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "GeofenceList:result=" + resultString);
            return resultString;

        } catch (Exception e) {
            // Returning the NetworkError text lets callers tell a transport failure from a server
            // reply without catching anything.
            e.printStackTrace();
            return "NetworkError";
        }

    }

    public int returnState() {

        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);

    }

    public GeofenceListReturnModel returnGeofenceListReturnModel(Context context) {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnGeofenceListReturnModel(context, resultString);
    }
}
