/*
 * Posts a SetTrackingModel as JSON to the alarm refresh path and keeps the reply in resultString.
 * returnState and returnTrackingReturnModel parse that stored reply through a new ResolveData, and
 * the latter also passes the caller's Context along. Tracking must therefore have succeeded before
 * either parser is used.
 */
package com.EvvoNix;

import android.content.Context;
import android.util.Log;

import com.QuavaTia.SetTrackingModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;
import com.galneRex.TrackingReturnModel;

//异常信息的类	
public class TrackingDAL {  
    private String resultString=null;
    private Gson gson;
	public String Tracking(SetTrackingModel setTrackingModel){
	  	   gson= new Gson();				   
	       Log.i("HttpURLConnection", "SetTrackingModel:Json="+gson.toJson(setTrackingModel));  	   
	       HttpURLConnectionJson Connection=new HttpURLConnectionJson("/Api/Device/RefreshAlarm",gson.toJson(setTrackingModel));
	          try {
	    	      resultString=Connection.doPost();
	    	      Log.i("HttpURLConnection", "SetTrackingModel:result="+resultString);
	    	      return resultString;
	          }catch (Exception e) {
	          e.printStackTrace();
	          // The marker is returned only to the caller; resultString keeps the previous reply,
	          // or null if none has arrived yet.
	          return "NetworkError";
			}
		} 
	    public int returnState(){
	        int state;
	        ResolveData resolveData=new ResolveData();
	        state=resolveData.returnState(resultString);
	        return state;
	    }
	    
	    public TrackingReturnModel returnTrackingReturnModel(Context context){        
	    	TrackingReturnModel trackingReturnModel;
	        ResolveData resolveData=new ResolveData();
	        trackingReturnModel=resolveData.returnTrackingReturnModel(context,resultString);
	        return trackingReturnModel;
	    }
}
