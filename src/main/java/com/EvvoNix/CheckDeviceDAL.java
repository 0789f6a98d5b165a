/*
 * Asks the server whether a device exists by posting the model to Device/GetDeviceByIMEI.
 * checkDevice stores and returns the raw reply, or returns NetworkError on any exception.
 * returnState and returnMessage parse the stored reply with ResolveData, so call them after
 * checkDevice.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.CheckDeviceModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 检查设备是否存在业务
 *
 */
public class CheckDeviceDAL {
	
	private String resultString = null;
	private Gson gson;
	
	/**
	 * 检查设备是否存在
	 * @param checkDeviceModel
	 * @return
	 */
	public String checkDevice(CheckDeviceModel checkDeviceModel){
		
		gson = new Gson();
		// Both log lines here use the EditDevice label, so look for that label when tracing this
		// request in the logs.
		Log.i("HttpURLConnection", "EditDevice:Json=" + gson.toJson(checkDeviceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/GetDeviceByIMEI", gson.toJson(checkDeviceModel));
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
	 * 返回操作结果
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
	
	/**
	 * 返回message信息
	 * @return
	 */
	public String returnMessage (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnMessage(resultString);
	}
}
