/*
 * Login serialises the model with Gson, posts it and stores the reply text. returnState and
 * returnLoginUserInfoModel then hand that stored text to ResolveData. Login must run first; before
 * it, both getters pass null.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.LoginModel;
import com.QuavaTia.LoginUserInfoModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * Wraps the login endpoint. The raw reply from the last successful call is kept in resultString,
 * so the return* getters only work after Login.
 */
public class LoginDAL {

    /**
     * Left unchanged when doPost throws, so after a failed Login the getters still read the
     * previous reply, or null.
     */
    private String resultString = null;
    private Gson gson;

    /**
     * Returns the raw reply, or the literal "NetworkError" if doPost throws. The request carries
     * the password and the reply the token, so neither body is logged.
     */
    public String Login(LoginModel loginModel) {
        gson = new Gson();
        Log.i("HttpURLConnection", "Login:request");
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/User/Login", gson.toJson(loginModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "Login:result received");
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers compare against this marker to tell a network failure from a server reply.
            return "NetworkError";
        }
    }

    public int returnState() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnState(resultString);
    }

    public LoginUserInfoModel returnLoginUserInfoModel() {
        ResolveData resolveData = new ResolveData();
        return resolveData.returnLoginUserInfoModel(resultString);
    }
}
