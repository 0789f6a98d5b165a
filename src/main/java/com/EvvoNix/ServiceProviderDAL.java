/*
 * Posts a service-provider request as JSON and keeps the reply text for returnState and
 * returnServiceProviderModel, which both parse it through a new ResolveData. The parsers see a
 * reply only after ServiceProvider has returned one; before that they get null.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ServiceProviderModel;
import com.QuavaTia.SetServiceProviderModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class ServiceProviderDAL {
	
    private String resultString=null;
    private Gson gson;

	    
     public String ServiceProvider(SetServiceProviderModel setServiceProviderModel){
 	   gson= new Gson();		   
        Log.i("HttpURLConnection", "ServiceProvider:Json="+gson.toJson(setServiceProviderModel));  	   
        HttpURLConnectionJson Connection=new HttpURLConnectionJson("CarInfo/ServiceProvider",gson.toJson(setServiceProviderModel));
           try {
     	      resultString=Connection.doPost();
     	      Log.i("HttpURLConnection", "ServiceProvider:result="+resultString);
     	      return resultString;
           }catch (Exception e) {
           e.printStackTrace();
           // On any exception the caller gets the marker NetworkError, while resultString keeps
           // the previous reply or null.
           return "NetworkError";
		}
}
	
    public int returnState(){
        int state;
        ResolveData resolveData=new ResolveData();
        state=resolveData.returnState(resultString);
        return state;
    }
    
    //获取查询服务商信息对象
    public ServiceProviderModel returnServiceProviderModel(){
    	// Parses the same stored reply as returnState, so both can be called after a single
    	// request.
    	ServiceProviderModel serviceProviderModel;
        ResolveData resolveData=new ResolveData();
        serviceProviderModel=resolveData.returnServiceProviderModel(resultString);
        return serviceProviderModel;
    }


}
