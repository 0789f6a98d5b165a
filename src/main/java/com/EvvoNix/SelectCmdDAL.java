/*
 * Looks up the commands that can be sent to a device by posting a SetCommandModel as JSON to
 * /api/Device/FindCmdList. ResolveData then parses the stored reply into a state code, a message
 * or a CmdListReturnModel. selectCmd must be called first on the same instance, as the readers
 * read only resultString.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.CmdListReturnModel;
import com.QuavaTia.SetCommandModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 查询可下发的指令
 */
public class SelectCmdDAL
{
    private Gson gson;
    private String resultString = null;

    public String selectCmd (SetCommandModel setCommandModel)
    {
        gson = new Gson();
        Log.i("HttpURLConnection", "selectCmd:Json=" + gson.toJson(setCommandModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/api/Device/FindCmdList",gson.toJson(setCommandModel));
        try
        {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "selectCmd:result=" + resultString);
            return resultString;
        }catch (Exception e)
        {
            // Returning NetworkError keeps exceptions away from the caller, and resultString is
            // not updated on this path.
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

    public CmdListReturnModel returnCmdListReturnModel(){
        ResolveData resolveData = new ResolveData();
        return resolveData.returnCmdListReturnModel(resultString);
    }
}
