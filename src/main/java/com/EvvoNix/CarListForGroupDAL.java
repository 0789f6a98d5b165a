/*
 * Fetches a vehicle list from /Api/Device/FindVehicleList and exposes the reply in three forms.
 * CarListForGroup posts the request model as JSON and stores the raw body. returnState,
 * returnMessage and returnCarListForGroupReturnModel each create a ResolveData and parse that same
 * stored body, so they read whatever the most recent successful request returned.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.CarListForGroupModel;
import com.QuavaTia.CarListForGroupReturnModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class CarListForGroupDAL {
	/**
	 * Starts null and is overwritten only when doPost returns; a request that throws leaves the
	 * earlier body in place.
	 */
	private String resultString = null;
	private Gson gson;

	/**
	 * 返回汽车列表
	 * @param carListForGroupModel
	 * @return
	 */
	public String CarListForGroup(CarListForGroupModel carListForGroupModel) {
		
		gson = new Gson();
		Log.i("HttpURLConnection", "DeviceListForGroup:Json=" + gson.toJson(carListForGroupModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"/Api/Device/FindVehicleList",gson.toJson(carListForGroupModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "resultString :" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}

	}

	/**
	 * message中的内容
	 * 
	 * @return
	 */
	public String returnMessage() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnMessage(resultString);
	}

	/**
	 * 返回状态
	 * 
	 * @return
	 */
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
	
	/**
	 * 返回车辆列表
	 * @return
	 */
	public CarListForGroupReturnModel returnCarListForGroupReturnModel (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnCarListForGroupReturnModel(resultString);
	}
}
