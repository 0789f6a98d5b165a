/*
 * Posts a geofence model to Geofence/ChangeFenceStatus to change whether the fence is active, and
 * keeps the reply so its status can be read. ChangeFenceStatus returns the raw body, or
 * NetworkError when the request throws. returnState parses the stored body with ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GeoFenceModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Date;

/**
 * 改变围栏是否激活业务
 */
public class ChangeFenceStatusDAL {
	
	private String resultString = null;
	private Gson   gson;
	
	/**
	 * 改变围栏是否激活
	 * @param geoFenceModel
	 * @return
	 */
	public String ChangeFenceStatus(GeoFenceModel geoFenceModel){

		gson = new Gson();
		Log.i("HttpURLConnection", "ChangeFenceStatus:Json=" + gson.toJson(geoFenceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/ChangeFenceStatus", gson.toJson(geoFenceModel));
		try {
			// Assigned only when doPost returns normally, so after a NetworkError returnState
			// still reports the earlier reply.
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ChangeFenceStatus:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}
	
	
	/**
	 * 返回操作结果
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		 
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                JsonSerializationContext context) {
            // Writes the date through java.sql.Date.toString, which gives the year-month-day form.
            // Because this is a non-static inner class, it can only be constructed through an
            // enclosing ChangeFenceStatusDAL instance.
            return new JsonPrimitive(src.toString());
        }
    }
}
