/*
 * Updates a device's details by posting the SetEditDeviceModel JSON to
 * /Api/Device/UpdateDeviceInfo. EditDevice returns the raw reply, or NetworkError if the request
 * throws, and keeps a real reply in resultString. returnState gives its status and returnMessage
 * its message text, both parsed by ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SetEditDeviceModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 编辑管理设备
 *
 */
public class EditDeviceDAL {

	private String resultString = null;
	private Gson gson;
	
	/**
	 * 编辑设备
	 * @param setEditDeviceModel
	 * @return
	 */
	public String EditDevice (SetEditDeviceModel setEditDeviceModel){
		
		gson = new Gson();
		Log.i("HttpURLConnection", "EditDevice:Json=" + gson.toJson(setEditDeviceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/Device/UpdateDeviceInfo", gson.toJson(setEditDeviceModel));
		try {
			// resultString changes only when a reply is returned, so after a NetworkError call the
			// previous result is still readable.
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditDevice:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}
	
	/**
	 * 编辑设备的结果
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
	
	
	/**
	 * 编辑设备失败：返回失败原因
	 * @return
	 */
	public String returnMessage (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnMessage(resultString);
	}
}
