/*
 * Queries the /api/user/GetOrgList path with a SetSubUsersModel serialized to JSON and keeps the
 * reply text for returnState and returnReturnSubUsersModel to parse through ResolveData. SubUsers
 * must succeed first; until then both parsers read null.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ReturnSubUsersModel;
import com.QuavaTia.SetSubUsersModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class SubUsersDAL {
	
    private String resultString=null;
    private Gson gson;
	    
     public String SubUsers(SetSubUsersModel setSubUsersModel){
 	   gson= new Gson();		   
        Log.i("HttpURLConnection", "SubUsers:Json="+gson.toJson(setSubUsersModel));  	   
        HttpURLConnectionJson Connection=new HttpURLConnectionJson("/api/user/GetOrgList",gson.toJson(setSubUsersModel));
           try {
     	      // Unlike the other requests in these classes, this one uses doGet, yet the JSON text
     	      // is still handed to the connection; how it is sent is up to HttpURLConnectionJson.
     	      resultString=Connection.doGet();
     	      Log.i("HttpURLConnection", "SubUsers:result="+resultString);
     	      return resultString;
           }catch (Exception e) {
           e.printStackTrace();
           return "NetworkError";
		}
}
	
    public int returnState(){
        int state;
        ResolveData resolveData=new ResolveData();
        state=resolveData.returnState(resultString);
        return state;
    }
    
    //获取查询下属用户信息对象
    public ReturnSubUsersModel returnReturnSubUsersModel(){
    	ReturnSubUsersModel returnSubUsersModel;
        ResolveData resolveData=new ResolveData();
        returnSubUsersModel=resolveData.returnReturnSubUsersModel(resultString);
        return returnSubUsersModel;
    }

	

}
