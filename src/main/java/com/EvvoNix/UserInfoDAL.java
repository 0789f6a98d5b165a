/*
 * Posts a SetUserInfoModel as JSON to the user info path and keeps the reply so that returnState
 * and returnUserInfoReturnModel can parse it through ResolveData. UserInfo must run first; both
 * parsers read the same stored text, and neither clears it.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SetUserInfoModel;
import com.QuavaTia.UserInfoReturnModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class UserInfoDAL {
	
    private String resultString=null;
    private Gson gson;
	    
     public String UserInfo(SetUserInfoModel setUserInfoModel){
 	   gson= new Gson();		   
        Log.i("HttpURLConnection", "UserInfo:Json="+gson.toJson(setUserInfoModel));  	   
        HttpURLConnectionJson Connection=new HttpURLConnectionJson("User/UserInfo",gson.toJson(setUserInfoModel));
           try {
     	      resultString=Connection.doPost();
     	      Log.i("HttpURLConnection", "UserInfo:result="+resultString);
     	      return resultString;
           }catch (Exception e) {
           e.printStackTrace();
           // A failed post yields this marker and leaves resultString holding the previous reply
           // or null.
           return "NetworkError";
		}
}
	
    public int returnState(){
        int state;
        ResolveData resolveData=new ResolveData();
        state=resolveData.returnState(resultString);
        return state;
    }
    
    public UserInfoReturnModel returnUserInfoReturnModel(){
        UserInfoReturnModel userInfoReturnModel;
        ResolveData resolveData=new ResolveData();
        // A new ResolveData is made on every call, so no parsing state carries over between
        // parsers.
        userInfoReturnModel=resolveData.returnUserInfoReturnModel(resultString);
        return userInfoReturnModel;
    }

	

}
