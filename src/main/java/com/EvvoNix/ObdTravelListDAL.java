/*
 * Posts an ObdTravelListGetModel as JSON to Obd/ObdTravelList to fetch OBD trip records and keeps
 * the reply in resultString. Two ResolveData-based readers give its state code and an
 * ObdTravelListResultModel built with the caller's Context. ObdTravelList must run first on the
 * same instance.
 */
package com.EvvoNix;

import android.content.Context;
import android.util.Log;

import com.QuavaTia.ObdTravelListGetModel;
import com.QuavaTia.ObdTravelListResultModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 获取OBD行程信息
 */
public class ObdTravelListDAL {
    private Gson gson;
    private String resultString = null;

    public String ObdTravelList(ObdTravelListGetModel obdTravelListGetModel) {

        gson = new Gson();
        Log.i("HttpURLConnection", "ObdTravelList:Json=" + gson.toJson(obdTravelListGetModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Obd/ObdTravelList", gson.toJson(obdTravelListGetModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "ObdTravelList:result=" + resultString);
            return resultString;

        } catch (Exception e) {
            // An exception yields NetworkError instead of propagating, and resultString keeps
            // whatever the last successful call stored.
            e.printStackTrace();
            return "NetworkError";
        }

    }

    public int returnState() {

        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);

    }

    public ObdTravelListResultModel returnObdTravelListResultModel(Context context) {

        ResolveData resolveData = new ResolveData();
        return resolveData.returnObdTravelListResultModel(context, resultString);

    }
}
