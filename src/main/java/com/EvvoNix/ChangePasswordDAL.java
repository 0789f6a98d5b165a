/*
 * Sends a password-change request as JSON to /api/user/UpdatePassword and keeps the reply so
 * returnState can parse it through ResolveData. ChangePassword returns the raw body, or
 * NetworkError if the request throws.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ChangePasswordRequestModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 修改密码
 */
public class ChangePasswordDAL {

	private String resultString = null;
	private Gson gson;

	/**
	 * 修改密码
	 * 
	 * @return
	 */
	public String ChangePassword(
			ChangePasswordRequestModel changePasswordRequestModel) {

		gson = new Gson();
		// 请求内容含密码，不写入日志
		Log.i("HttpURLConnection", "ChangePassword");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"/api/user/UpdatePassword",
				gson.toJson(changePasswordRequestModel));
		try {
			// Unlike the request, the reply is logged in full; resultString changes only when
			// doPost returns normally.
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ChangePassword:result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}

	/**
	 * 返回操作结果
	 */
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}

}
