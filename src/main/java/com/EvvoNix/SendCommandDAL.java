/*
 * Sends a device command as JSON by POST to the device send endpoint and keeps the raw reply so
 * the parsing methods can read it afterwards. sendCommand must run first. Each returnX method
 * passes the stored reply to a fresh ResolveData, and before any successful send that reply is
 * null.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.CommandModel;
import com.QuavaTia.LoginDeviceInfoModel;
import com.QuavaTia.LoginUserInfoModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

public class SendCommandDAL {
	
    /**
     * Holds the last reply body from doPost. If a send throws, this field keeps what it had
     * before, so the parsers then see the previous reply.
     */
    private String resultString=null;
    private Gson gson;

	public String sendCommand(CommandModel commandModel){
    	   gson= new Gson();
    	   Log.i("HttpURLConnection", "Login:Json="+gson.toJson(commandModel));  	   
           HttpURLConnectionJson Connection=new HttpURLConnectionJson("/api/Device/Send",gson.toJson(commandModel));
           try {
     	      resultString=Connection.doPost();
     	      Log.i("jpl", "返回结果："+resultString);
     	      return resultString;
           }catch (Exception e) {
           e.printStackTrace();
           // This marker string goes only to the caller and is never stored in resultString.
           return "NetworkError";
		}
    }
    
    public int returnState(){
        int state;
        ResolveData resolveData=new ResolveData();
        state=resolveData.returnState(resultString);
        return state;
    }
    
    /**
     * Several parsers can be called after one send, because none of them clears the stored reply.
     */
    public String returnAccessToken(){
        String accessToken;
        ResolveData resolveData=new ResolveData();
        accessToken=resolveData.returnAccessToken(resultString);
        return accessToken;
    }
    
    public LoginUserInfoModel returnLoginUserInfoModel(){
        LoginUserInfoModel loginUserInfoModel;
        ResolveData resolveData=new ResolveData();
        loginUserInfoModel=resolveData.returnLoginUserInfoModel(resultString);
        return loginUserInfoModel;
    }
    
    public LoginDeviceInfoModel returnLoginDeviceInfoModel(){
        LoginDeviceInfoModel loginDeviceInfoModel;
        ResolveData resolveData=new ResolveData();
        loginDeviceInfoModel=resolveData.returnLoginDeviceInfoModel(resultString);
        return loginDeviceInfoModel;
    }
	

}
