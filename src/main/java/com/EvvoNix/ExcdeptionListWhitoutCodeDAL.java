/*
 * Posts an ExcdeptionListWhitoutCodeModel as JSON to /Api/Device/FindAlarmList and stores the
 * reply text in resultString. Callers then turn that same text into a state code or an
 * ExcdeptionListWhitoutCodeReturnModel through ResolveData. Both readers parse whatever the last
 * successful post stored, so ExcdeptionListWhitoutCode has to be called before them on the same
 * instance.
 */
package com.EvvoNix;

import android.content.Context;
import android.util.Log;

import com.QuavaTia.ExcdeptionListWhitoutCodeModel;
import com.QuavaTia.ExcdeptionListWhitoutCodeReturnModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 获取车辆异常信息
 */
public class ExcdeptionListWhitoutCodeDAL {
    private Gson gson;
    private String resultString = null;

    public String ExcdeptionListWhitoutCode(ExcdeptionListWhitoutCodeModel excdeptionListWhitoutCodeModel) {

        gson = new Gson();
        Log.i("HttpURLConnection", "ExcdeptionListForVehicle:Json=" + gson.toJson(excdeptionListWhitoutCodeModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/Device/FindAlarmList", gson.toJson(excdeptionListWhitoutCodeModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "ExcdeptionListForVehicle:result=" + resultString);
            return resultString;

        } catch (Exception e) {
            // On an exception the assignment to resultString is skipped, so it keeps its earlier
            // value and the caller gets the literal NetworkError instead of a reply.
            e.printStackTrace();
            return "NetworkError";
        }

    }

    public int returnState() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);

    }

    public ExcdeptionListWhitoutCodeReturnModel returnExcdeptionListWhitoutCodeReturnModel(Context context) {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnExcdeptionListWhitoutCodeReturnModel(context, resultString);
    }
}
