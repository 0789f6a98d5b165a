/*
 * Requests the latest app version with a GET to /Api/App/GetLastVersion and keeps the reply body.
 * checkVersion returns that body, or NetworkError on an exception. returnState and returnMessage
 * parse the stored body through ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 检查软件版本
 */
public class CheckVersionDAL {
	private String resultString = null;
	private Gson gson;
	
	/**
	 * 检查软件版本
	 * @return
	 */
	public String checkVersion(){
		
		// A GET sends no body, so null is passed where the other requests pass JSON.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/App/GetLastVersion", null);
		try {
			resultString = Connection.doGet();
			Log.i("HttpURLConnection", "checkVersion:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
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
