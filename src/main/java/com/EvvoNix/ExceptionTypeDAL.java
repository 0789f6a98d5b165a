/*
 * Fetches data from the ExceptionMessage/ExceptionType path by posting an ExcdeptionTypeModel as
 * JSON. ResolveData then turns the stored reply into either its state code or a
 * ReturnExceptionTypeModel. ExceptionType must be called first on the same instance, since both
 * readers work only from resultString.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ExcdeptionTypeModel;
import com.QuavaTia.ReturnExceptionTypeModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 功能：获取异常类型
 */
public class ExceptionTypeDAL {
    private Gson gson;
    private String resultString = null;

    public String ExceptionType(ExcdeptionTypeModel excdeptionTypeModel) {

        gson = new Gson();
        Log.i("HttpURLConnection", "ExcdeptionListForVehicle:Json=" + gson.toJson(excdeptionTypeModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("ExceptionMessage/ExceptionType", gson.toJson(excdeptionTypeModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "ExcdeptionListForVehicle:result=" + resultString);
            return resultString;

        } catch (Exception e) {
            // A failed post returns NetworkError without touching resultString, so the readers
            // still see the previous reply, or null if none has arrived.
            e.printStackTrace();
            return "NetworkError";
        }

    }

    public int returnState() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);

    }

    public ReturnExceptionTypeModel returnReturnExceptionTypeModel(){
        ResolveData resolveData = new ResolveData();
        return resolveData.returnReturnExceptionTypeModel(resultString);

    }
}
