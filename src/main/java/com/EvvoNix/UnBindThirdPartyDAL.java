/*
 * Posts a ValidateThirdModel as JSON to the third-party unbind path and stores the reply.
 * returnState is the only parser and reads that stored reply, so it gives the state of the last
 * successful unbind request, or parses null if none succeeded.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ValidateThirdModel;
import com.Thinkrace_Car_Machine_Util.HttpURLConnectionJson;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.google.gson.Gson;

//第三方解绑的类
public class UnBindThirdPartyDAL {
	
    private String resultString=null;
    private Gson gson;

	    
     public String UnBindThirdParty(ValidateThirdModel validateThirdModel){
 	   gson= new Gson();		   
        Log.i("HttpURLConnection", "UnBindThirdParty:Json="+gson.toJson(validateThirdModel));  	   
        HttpURLConnectionJson Connection=new HttpURLConnectionJson("ThirdParty/UnBindThirdParty",gson.toJson(validateThirdModel));
           try {
     	      resultString=Connection.doPost();
     	      Log.i("HttpURLConnection", "UnBindThirdParty:result="+resultString);
     	      return resultString;
           }catch (Exception e) {
           e.printStackTrace();
           // Returned in place of a reply when the post throws; nothing is stored.
           return "NetworkError";
		}
}
	
    public int returnState(){
        int state;
        ResolveData resolveData=new ResolveData();
        state=resolveData.returnState(resultString);
        return state;
    }
     

}
