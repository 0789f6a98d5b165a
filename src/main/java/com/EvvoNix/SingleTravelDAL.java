/*
 * Posts a SingleTravelGetModel as JSON to the Obd/SingleTravel path and stores the reply for later
 * parsing. SingleTravel fills resultString, and returnState and returnSingleTravelModel read it
 * through ResolveData. The model parser also takes an Android Context, which it passes on
 * unchanged.
 */
package com.EvvoNix;

import android.content.Context;
import android.util.Log;

import com.QuavaTia.SingleTravelGetModel;
import com.QuavaTia.SingleTravelModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class SingleTravelDAL {
	
    private String resultString=null;
    private Gson gson;
    
    public String SingleTravel(SingleTravelGetModel singleTravelGetModel){
	   gson= new Gson();				   
       Log.i("HttpURLConnection", "SingleTravel:Json="+gson.toJson(singleTravelGetModel));  	   
       HttpURLConnectionJson Connection=new HttpURLConnectionJson("Obd/SingleTravel",gson.toJson(singleTravelGetModel));
          try {
    	      resultString=Connection.doPost();
    	      Log.i("HttpURLConnection", "SingleTravel:result="+resultString);
    	      return resultString;
          }catch (Exception e) {
          e.printStackTrace();
          // A failure returns the marker instead of a body and does not touch the stored reply, so
          // a later parse reads the earlier reply or null.
          return "NetworkError";
		}
	}
    
    public int returnState(){
        int state;
        ResolveData resolveData=new ResolveData();
        state=resolveData.returnState(resultString);
        return state;
    }
    
    public SingleTravelModel returnSingleTravelModel(Context context){
        SingleTravelModel singleTravelModel;
        ResolveData resolveData=new ResolveData();
        singleTravelModel=resolveData.returnSingleTravelModel(context,resultString);
        return singleTravelModel;
    }
  
}
