/*
 * Turns a latitude/longitude request into an address string delivered through a callback.
 * getAddress starts an AsyncTask on a fresh cached thread pool. The value doInBackground returns
 * reaches onPostExecute on the main thread, which passes it to the registered GetAddressListener.
 * The listener can be set beforehand or passed along with the request.
 */
package com.EvvoNix;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.QuavaTia.GetAddressByLatLngRequestModel;
import com.google.gson.Gson;

import java.util.concurrent.Executors;

/**
* 通过经纬度获取地址
*/
public class AddressDAL {
	private Context context;
	
	public AddressDAL(Context context) {
		super();
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public void getAddress(GetAddressByLatLngRequestModel latLngModel){
        try {
            // On the first call asyncAddress is still null, so cancel throws and the empty catch
            // swallows it; on later calls the previous task is stopped before a new one starts.
            asyncAddress.cancel(true);
        } catch (Exception e) {
        }

        asyncAddress = new AsyncAddress();
        asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(), latLngModel);
    }
	
	public void getAddress(GetAddressByLatLngRequestModel latLngModel,GetAddressListener listener){
		// This overload replaces any listener set earlier and does not cancel a task that is
		// already running.
		mGetAddressListener = listener;
        asyncAddress = new AsyncAddress();
        asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(), latLngModel);
    }
	
	/***************** 异步获取地址 ************************/
	private AsyncAddress asyncAddress;
	
	private GetAddressListener mGetAddressListener;
	public interface GetAddressListener{
		public void onGetAddressListener(String returnAddress);
	}
	
	public void setOnGetAddressListener(GetAddressListener listener){
		mGetAddressListener = listener;
	}
	
	private class AsyncAddress extends AsyncTask<GetAddressByLatLngRequestModel, Integer, String> {

        @Override
        protected String doInBackground(GetAddressByLatLngRequestModel... params) {

        	Gson gson = new Gson();
    		Log.i("WebServiceObject", gson.toJson(params[0]));
    		return "";
        }
        @Override
        protected void onPostExecute(String result) {
            // With no listener registered, the result is simply dropped.
            if(mGetAddressListener != null){
            	mGetAddressListener.onGetAddressListener(result);
            }
            super.onPostExecute(result);
        }
    }
}
