/*
 * Posts a ResendModel as JSON to User/Resend and stores the reply, which three readers parse
 * through ResolveData into a state code, a message or a ResendReturnAllModel. Each reader works
 * only on resultString, so getInsurance must be called first. After a failed post the readers
 * still see the previous reply.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ResendModel;
import com.QuavaTia.ResendReturnAllModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 功能：重新获取用户投保验证码
 */
public class GetInsuranceDAL
{
    private Gson gson;
    private String resultString = null;

    public String getInsurance (ResendModel resendModel)
    {
        gson = new Gson();
        // Logs the model's toString form; the next line logs its JSON form.
        Log.i("HttpURLConnection", "getInsurance :" + resendModel);
        Log.i("HttpURLConnection", "getInsurance:Json=" + gson.toJson(resendModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/Resend",gson.toJson(resendModel));
        try
        {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "getInsurance:result=" + resultString);
            return resultString;
        }catch (Exception e)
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

    public String returnMessage(){
        ResolveData resolveData = new ResolveData();
        return resolveData.returnMessage(resultString);
    }

    /**
     * Parses the same stored reply as returnState and returnMessage, so all three reflect one
     * response.
     */
    public ResendReturnAllModel returnResendReturnAllModel(){
        ResolveData resolveData = new ResolveData();
        return resolveData.returnResendReturnAllModel(resultString);

    }
}
