/*
 * Gets device positions for the map by posting to /Api/Device/FindPosition. DeviceListForMap
 * stores the raw reply and returns it, or returns NetworkError when the request throws.
 * returnState, returnMessage and returnDeviceListReturnModel each build a ResolveData and parse
 * that stored reply, so they must come after a request.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.DeviceListForMapModel;
import com.QuavaTia.DeviceListReturnModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 获取地图上设备列表与设备实时状态
 *
 */
public class DeviceListForMapDAL {
	private String   resultString = null;
	private Gson   gson;
	
	/**
	 * 获取设备列表位置相关的网络请求
	 * @param deviceListForMapModel
	 * @return
	 */
	public String DeviceListForMap(DeviceListForMapModel deviceListForMapModel) {
		
		gson = new Gson();
		Log.i("HttpURLConnection", "DeviceListForMap:Json=" + gson.toJson(deviceListForMapModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/Device/FindPosition", gson.toJson(deviceListForMapModel));
		try {
			// Only a returned body replaces resultString; after a request that throws, the three
			// readers still see the earlier reply.
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeviceListForMap:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}
	
	/**
	 * 返回结果状态
	 */
	public int returnState (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
	
	/**
	 * 失败原因
	 * @return
	 */
	public String returnMessage (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnMessage(resultString);
	}
	
	/**
	 * 返回设备列表
	 */
	public DeviceListReturnModel returnDeviceListReturnModel (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnDeviceListReturnModel(resultString);
	}
}
