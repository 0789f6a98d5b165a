/*
 * Posts a SetDeviceInfoModel as JSON to /Api/Device/FindDeviceInfo and keeps the reply, which
 * returnState and returnGetDeviceInfoReturnModel then parse through ResolveData. GetDeviceInfo has
 * to run first on the same instance, because both readers only see resultString.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GetDeviceInfoReturnModel;
import com.QuavaTia.SetDeviceInfoModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 获取设备信息
 */
public class GetDeviceInfoDAL {
    private Gson gson;
    /**
     * Shared between the request method and the readers; it holds the last successful reply and is
     * null before the first one.
     */
    private String resultString = null;

    public String GetDeviceInfo(SetDeviceInfoModel setDeviceInfoModel) {

        gson = new Gson();
        Log.i("HttpURLConnection", "DeviceInfo:Json=" + gson.toJson(setDeviceInfoModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/Device/FindDeviceInfo", gson.toJson(setDeviceInfoModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "DeviceInfo:result=" + resultString);
            return resultString;

        } catch (Exception e) {
            e.printStackTrace();
            return "NetworkError";
        }

    }

    public int returnState() {

        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);

    }

    public GetDeviceInfoReturnModel returnGetDeviceInfoReturnModel() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnGetDeviceInfoReturnModel(resultString);
    }
}
