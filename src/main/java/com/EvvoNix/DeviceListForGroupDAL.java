/*
 * Fetches a device list from /Api/Device/FindDeviceList for the organisation saved in shared
 * preferences. DeviceListForGroup overwrites the model's OrgId with that saved value before
 * serializing, posts the JSON and stores the raw reply. returnState, returnMessage and
 * returnDeviceListForGroupReturnModel each parse that stored reply through ResolveData. The
 * caller's model object is changed in place.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.DeviceListForGroupModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.SysApplication;
import com.google.gson.Gson;

public class DeviceListForGroupDAL {
	/**
	 * Replaced only when doPost returns, so after a request that throws, the three readers still
	 * see the earlier list.
	 */
	private String resultString = null;
	private Gson gson;

	/**
	 * 返回设备列表
	 * @param deviceListForGroupModel
	 * @return
	 */
	public String DeviceListForGroup(DeviceListForGroupModel deviceListForGroupModel) {

		// OrgId comes from the saved selection whenever one is saved, while an empty value clears
		// OrgId.
		if(SharedPreferencesUtils.getCurSelectOrgId(SysApplication.getInstance().getApplicationContext()).length() > 0){
			// getCurSelectOrgId must not return null, since length() is called on it; for a saved
			// value such as 12, OrgId becomes 12.
			deviceListForGroupModel.OrgId = SharedPreferencesUtils.getCurSelectOrgId(SysApplication.getInstance().getApplicationContext());
		}else{
			// With default Gson settings a null field is left out of the JSON, so no OrgId is sent
			// at all.
			deviceListForGroupModel.OrgId = null;
		}
		gson = new Gson();
		Log.i("HttpURLConnection", "DeviceListForGroup:Json=" + gson.toJson(deviceListForGroupModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"/Api/Device/FindDeviceList",gson.toJson(deviceListForGroupModel));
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
	 * 返回tracker的列表
	 * @return
	 */
	public DeviceListForGroupReturnModel returnDeviceListForGroupReturnModel (){
		ResolveData resolveData = new ResolveData();
		return resolveData.returnDeviceListForGroupReturnModel(resultString);
	}
}
