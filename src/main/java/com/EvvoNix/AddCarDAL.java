package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SetAddCarModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 添加汽车业务
 *
 */
public class AddCarDAL {
	
	/**
	 * Holds the last successful response body; returnState and returnMessage parse it, so call
	 * addCar first.
	 */
	private String resultString = null;
	private Gson gson ;
	
	/**
	 * 添加车辆
	 * @param setAddCarModel
	 * @return
	 */
	public String addCar (SetAddCarModel setAddCarModel){
		gson = new Gson();
		Log.i("HttpURLConnection", "AddDeviceModel:Json=" + gson.toJson(setAddCarModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/Device/AddVehicle", gson.toJson(setAddCarModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "setAddCarModel:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// The failure marker is returned but not stored, so resultString keeps any earlier
			// response.
			return "NetworkError";
		}
	}
	
	/**
	 * 结果状态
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

}
