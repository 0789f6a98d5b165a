/*
 * Removes a geofence by posting the DelGeoFenceModel as JSON to /api/User/RemoveFence.
 * DeleteGeofence logs the request and the reply, and returns the reply body or NetworkError on an
 * exception. The body stays in resultString for returnState to parse with ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.DelGeoFenceModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 删除geofence
 */
public class DeleteGeofenceDAL {
    private String resultString = null;
    private Gson   gson;

    /**
     * 删除Geofence的连接
     *
     * @param delFenceModel
     * @return
     */
    public String DeleteGeofence(DelGeoFenceModel delFenceModel) {

        gson = new Gson();
        Log.i("HttpURLConnection", "DeleteGeofence:Json=" + gson.toJson(delFenceModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/api/User/RemoveFence", gson.toJson(delFenceModel));
        try {
            // This assignment runs only when doPost returns, so in the NetworkError case any
            // earlier reply is kept for returnState.
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "DeleteGeofence:result=" + resultString);
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
            return "NetworkError";
        }
    }
	/**
	 * 删除Geofence的结果
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
}
