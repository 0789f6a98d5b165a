/*
 * Sends a ModiftyUserInfoModel as JSON by POST to the User/EditUserInfo path and keeps the raw
 * reply so that returnState can parse it afterwards. EditUserInfo must run first, since
 * returnState reads only the stored reply.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ModiftyUserInfoModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class EditUserInfoDAL
{
	private Gson gson;
	/**
	 * Raw reply of the last successful post; stays null until one succeeds.
	 */
	private String resultString = null;

	public String EditUserInfo(ModiftyUserInfoModel modiftyUserInfoModel)
	{
		gson = new Gson();
		Log.i("HttpURLConnection", "EditUserInfo:Json="
				+ gson.toJson(modiftyUserInfoModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"User/EditUserInfo",
				gson.toJson(modiftyUserInfoModel));
		try
		{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditUserInfo:result="
					+ resultString);
			return resultString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "NetworkError";
		}

	}

	public int returnState()
	{
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);
	}
}
