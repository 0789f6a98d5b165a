/*
 * Registers a user by posting a RegisterModel as JSON to /Api/User/Register and storing the reply.
 * Readers then pull the state code, result flag, message, user id, access token or a
 * RegisterUserModel out of that one stored reply through ResolveData. Register must be called
 * first, and every reader parses resultString afresh on each call.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.RegisterModel;
import com.QuavaTia.RegisterUserModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class RegisterDAL {
    private Gson gson;
    private String resultString = null;

    public String Register(RegisterModel registerModel) {

        gson = new Gson();
        // request and response carry credentials and the access token, so their bodies are not logged
        Log.i("HttpURLConnection", "Register:request");
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/User/Register", gson.toJson(registerModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "Register:result received");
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

    public Boolean returnResult() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnResult(resultString);
    }

    /**
     * Reads the message through ResolveData.returnMessage, the same call that the other classes
     * expose under the name returnMessage.
     */
    public String returnErrorMessage() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnMessage(resultString);
    }

    public int returnUserId()
    {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnUserId(resultString);
    }

    /**
     * The token comes from the stored reply, so it is only as current as the last successful
     * Register call.
     */
    public String returnAccessToken()
    {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnAccessToken(resultString);
    }

    public RegisterUserModel returnRegisterUserModel()
    {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnRegisterUserModel(resultString);
    }
}
