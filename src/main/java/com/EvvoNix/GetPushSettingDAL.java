/*
 * Fetches the push notification settings by posting a GetPushSettingModel as JSON to
 * Push/GetPushSetting and storing the reply. returnState and returnSavePushSettingModel then parse
 * that reply with ResolveData, and the settings come back as a ReturnSavePushSettingModel.
 * GetPushSetting must be called before either reader.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GetPushSettingModel;
import com.QuavaTia.ReturnSavePushSettingModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 获取推送信息设置
 */
public class GetPushSettingDAL
{
    private Gson gson;
    private String resultString = null;

    public String GetPushSetting(GetPushSettingModel getPushSettingModel)
    {
        gson = new Gson();
        Log.i("HttpURLConnection", "GetPushSettingModel=" + gson.toJson(getPushSettingModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Push/GetPushSetting", gson.toJson(getPushSettingModel));
        try
        {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "GetPushSettingModel:result=" + resultString);
            return resultString;
        } catch (Exception e)
        {
            // The failure path returns NetworkError and leaves resultString as it was, so readers
            // called afterwards parse the earlier reply or null.
            e.printStackTrace();
            return "NetworkError";
        }
    }

    public int returnState()
    {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);

    }

    public ReturnSavePushSettingModel returnSavePushSettingModel()
    {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnSavePushSettingModel(resultString);

    }
}
