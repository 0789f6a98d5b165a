/*
 * Posts a device-add request and keeps the raw reply so its result can be read afterwards.
 * addDevice serializes the model with Gson, logs the JSON, sends it through HttpURLConnectionJson
 * and stores the body in resultString. returnState and returnMessage then pass that stored body to
 * ResolveData, so they must follow a call to addDevice.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.AddDeviceModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Date;

public class AddDeviceDAL {
	
	/**
	 * Only a returned body is stored here; when doPost throws, the previous value stays, so later
	 * state reads describe the earlier reply.
	 */
	private String resultString = null;
	private Gson gson ;
	
	/**
	 * 添加设备
	 * @param addDeviceModel
	 * @return
	 */
	public String addDevice (AddDeviceModel addDeviceModel){
		
		gson = new Gson();
		Log.i("HttpURLConnection", "AddDeviceModel:Json=" + gson.toJson(addDeviceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/AddDevice", gson.toJson(addDeviceModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditDevice:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}
	
	/**
	 * 添加设备操作结果状态
	 * @return
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}

	/**
	 * 返回message 信息
	 * @return
	 */
	public String returnMessage (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnMessage(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		 
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                JsonSerializationContext context) {
            // For java.sql.Date, toString gives the year-month-day form, so the date becomes a
            // plain JSON string.
            return new JsonPrimitive(src.toString());
        }
    }
}
