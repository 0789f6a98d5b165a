/*
 * Deletes alarm messages by posting the request model as JSON to
 * ExceptionMessage/DelExceptionMessage. deleteAlarmMsg returns the raw reply, or NetworkError when
 * the request throws. Only a real reply is stored, and returnState then parses it through
 * ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.DeleteAlarmMsgModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 删除Alarm信息（警报信息）
 */
public class DeleteAlarmMsgDAL {
	private String resultString = null;
	private Gson gson;
	
	/**
	 * 删除报警信息
	 * @param deleteAlarmMsgModel
	 * @return
	 */
	public String deleteAlarmMsg(DeleteAlarmMsgModel deleteAlarmMsgModel){
		
		gson = new Gson();
		Log.i("HttpURLConnection", "DeleteAlarmMsgDAL:Json=" + gson.toJson(deleteAlarmMsgModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("ExceptionMessage/DelExceptionMessage", gson.toJson(deleteAlarmMsgModel));
		try {
			// If doPost throws, resultString keeps its earlier value, so returnState reports the
			// previous reply.
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeleteAlarmMsgDAL:result=" + resultString);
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
}
