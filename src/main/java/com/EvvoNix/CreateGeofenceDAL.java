/*
 * Creates a geofence by posting a request model to /Api/User/AddFence and reads the outcome from
 * the stored reply. CreateGeofence sends the Gson JSON and returns the body, or NetworkError if
 * sending throws. returnState and returnFenceId then parse that same body with ResolveData; the
 * second gives the id of the newly created fence.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GeofenceRequestModel;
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
 * 创建geofence业务
 */
public class CreateGeofenceDAL {
	
	private String resultString = null;
	private Gson gson;
	
	/**
	 * 创建geofence的连接
	 * @param geofenceRequestModel
	 * @return
	 */
	public String CreateGeofence(GeofenceRequestModel geofenceRequestModel){
		
		gson = new Gson();
		Log.i("HttpURLConnection", "CreateGeofence:Json=" + gson.toJson(geofenceRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/User/AddFence", gson.toJson(geofenceRequestModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "CreateGeofence:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}
	
	/**
	 * 保存Geofence的结果
	 * @return
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
	
	/**
	 * 返回新创建Geofence的ID
	 */
	public String returnFenceId (){
		ResolveData resolveData = new ResolveData();
		// Reads from the last stored reply, so after a request that throws it still reflects an
		// earlier create call, if there was one.
		return resolveData.returnFenceId(resultString);
	}
	
	
	// 将java.sql.Date序列化为字符串
	public class SQLDateSerializer implements JsonSerializer<Date> {
		 
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                JsonSerializationContext context) {
            // java.sql.Date.toString gives the year-month-day form, which becomes a JSON string
            // primitive.
            return new JsonPrimitive(src.toString());
        }
    }
}
