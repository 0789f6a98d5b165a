/*
 * Requests a device's history track by posting a HistoryModel as JSON to /Api/Device/FindHistory
 * and keeps the reply. returnReturnHistoryListModel parses that reply into a
 * ReturnHistoryListModel using the caller's Context. No state-code reader is offered here, so
 * callers work from the returned string or the parsed model.
 */
package com.EvvoNix;

import android.content.Context;
import android.util.Log;

import com.QuavaTia.HistoryModel;
import com.QuavaTia.ReturnHistoryListModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

/**
 * 历史轨迹
 */
public class HistoryDAL {
    private Gson gson;
    private String resultString = null;

    public String History(HistoryModel historyModel) {

        gson = new Gson();
        Log.i("HttpURLConnection请求的参数", "Json=" + gson.toJson(historyModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("/Api/Device/FindHistory", gson.toJson(historyModel));

        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection返回的数据", "result=" + resultString);
            return resultString;

        } catch (Exception e) {
            e.printStackTrace();
            return "NetworkError";
        }

    }

    /**
     * Must follow History on the same instance, because it parses only the stored reply.
     */
    public ReturnHistoryListModel returnReturnHistoryListModel(Context context) {

        ResolveData resolveData = new ResolveData();
        return resolveData.returnReturnHistoryListModel(context, resultString);

    }
}
