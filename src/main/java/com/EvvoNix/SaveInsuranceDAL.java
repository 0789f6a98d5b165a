/*
 * Saves vehicle insurance data by posting an InsuranceModel as JSON to User/SaveReloXInsuranceInfo
 * and storing the reply. returnState and returnMessage then parse that reply with ResolveData.
 * saveInsurance must run first on the same instance, since the readers see only resultString.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.InsuranceModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 功能：保存车辆投保信息
 */
public class SaveInsuranceDAL
{
    private Gson gson;
    private String resultString = null;

    public String saveInsurance (InsuranceModel insuranceModel)
    {
        gson = new Gson();
        // Logs the model's toString form before the JSON form on the next line.
        Log.i("HttpURLConnection", "insuranceModel :" + insuranceModel);
        Log.i("HttpURLConnection", "saveInsurance:Json=" + gson.toJson(insuranceModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/SaveReloXInsuranceInfo",gson.toJson(insuranceModel));
        try
        {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "saveInsurance:result=" + resultString);
            return resultString;
        }catch (Exception e)
        {
            // The caller sees NetworkError on any exception, and resultString then keeps its
            // earlier value.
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
}
