/*
 * Saves push notification settings by posting a SavePushSettingModel as JSON to
 * Push/SavePushSetting and keeping the reply, whose state code returnState extracts with
 * ResolveData. Call SavePushSetting first. No reader here parses a body model, so the state code
 * is the only structured outcome.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SavePushSettingModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 保存推送信息设置
 */
public class SavePushSettingDAL
{
    private Gson gson;
    /**
     * Null until a post succeeds; a failed post leaves it unchanged.
     */
    private String resultString = null;

    public String SavePushSetting(SavePushSettingModel savePushSettingModel)
    {
        gson = new Gson();
        Log.i("HttpURLConnection", "SavePushSettingModel=" + gson.toJson(savePushSettingModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Push/SavePushSetting", gson.toJson(savePushSettingModel));
        try
        {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "SavePushSettingModel:result=" + resultString);
            return resultString;
        } catch (Exception e)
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
