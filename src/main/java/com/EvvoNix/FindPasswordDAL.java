/*
 * Posts a FindPasswordModel as JSON to User/FindPassword and keeps the reply in resultString. From
 * that reply, returnState and returnMessage later extract the state code and the server message
 * through ResolveData. Call findPassword before either reader on the same instance.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.FindPasswordModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class FindPasswordDAL {
    private Gson gson;
    private String resultString = null;

    public String findPassword(FindPasswordModel findPasswordModel) {

        gson = new Gson();
        Log.i("HttpURLConnection", "findPasswordModel:Json=" + gson.toJson(findPasswordModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/FindPassword", gson.toJson(findPasswordModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "findPasswordModel:result=" + resultString);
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

    /**
     * Reads the message from the reply stored by the last successful findPassword call, so it
     * reflects that call and not a later failed one.
     */
    public String returnMessage(){
        ResolveData resolveData = new ResolveData();
        return resolveData.returnMessage(resultString);
    }


}
