/*
 * Sends a request to bind a tracker to a geofence to /Api/User/BindFence and keeps the reply body.
 * BindGeofence posts the Gson JSON of the model and returns the body, or the string NetworkError
 * if the request throws. returnState then reads the stored body through ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GeofenceBindModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 绑定tracker到geofence上
 */
public class BindGeofenceDAL {
	
	private Gson gson;
	private String resultString = null;
	
	/**
	 * 绑定服务器连接的方法
	 * @param geofenceBindModel
	 * @return
	 */
	public String BindGeofence(GeofenceBindModel geofenceBindModel){

		gson = new Gson();
		Log.i("HttpURLConnection", "BindGeofence:Json=" + gson.toJson(geofenceBindModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/User/BindFence", gson.toJson(geofenceBindModel));
		try {
			// NetworkError goes only to the caller and is never stored in resultString.
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "BindGeofence:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}
	
	/**
	 * 绑定Geofence的结果
	 * @return
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
}
