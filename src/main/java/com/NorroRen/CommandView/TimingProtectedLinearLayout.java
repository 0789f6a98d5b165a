/*
 * A settings panel that reads a number of minutes from one text field, pads it to at least two
 * digits and sends it to the device as the Minutes field of a "0045" command. The constructors
 * cast the context to Activity, so the view must be hosted by an Activity. A click on save rejects
 * a blank field with a toast. Otherwise it formats the text into strTime on the UI thread, cancels
 * any earlier task and starts a new Async. That task reads strTime on a background thread, sends
 * it through the shared SendCommandDAL, then shows a toast chosen from that DAL's state.
 */
package com.NorroRen.CommandView;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class TimingProtectedLinearLayout extends LinearLayout implements View.OnClickListener
{
    private Activity mActivity;  
    private View mView;
    private EditTextWithDeleteButton timeEt;
    private Button bt;
    private String strTime;
    private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	/**
	 * Latest task, cancelled by the next click before a new one starts.
	 */
	private Async async;

    public TimingProtectedLinearLayout(Context context)
    {  
        super(context);  
        this.mActivity=(Activity) context;  
        init();  
    }  
    public TimingProtectedLinearLayout(Context context, AttributeSet attrs)
    {  
        super(context, attrs);  
        this.mActivity=(Activity) context;  
        init();  
    }  
    public TimingProtectedLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {  
        super(context, attrs, defStyle);  
        this.mActivity=(Activity) context;  
        init();  
    }    

    /**  
     * 初始化方法  
     */  
    private void init()
    {  
        //获取布局文件里面的控件
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.timing_protected, this,true);
        mSendCommandDAL=new SendCommandDAL();
        timeEt=(EditTextWithDeleteButton) mView.findViewById(R.id.et);
        bt=(Button)mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) 
	{
		if(v==bt)
		{
			if(!timeEt.getText().toString().trim().equals(""))
			{
				strTime=timeEt.getText().toString();
				if(strTime==null||(strTime!=null&&strTime.trim().equals("")))
				{
					strTime="00";
				}
				else
				{
					// Integer.parseInt works on the untrimmed text; values below 10 get one
					// leading zero, so "5" becomes "05" while "10" and "120" pass unchanged.
					if(Integer.parseInt(strTime)<10)
					{
						strTime="0"+strTime;
					}
				}
				if(async!=null)
				{
					// A task cancelled before it finishes skips onPostExecute, so an earlier
					// click's result toast is not shown.
					async.cancel(true);
				}
				async=new Async();
				async.executeOnExecutor(Executors.newCachedThreadPool());
			}
			else
			{
				Toast.makeText(mActivity, mActivity.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	class Async extends AsyncTask<String, String, String>
	{
		/** 
	    * doInBackground 方法是在后台运行的, 
	    * 这个就是我们要进行耗时的操作的方法了  
	    */
		@Override
		protected String doInBackground(String... params) 
	    {
	    	mCommandModel= new CommandModel();
	    	mCommandModel.CmdKey="0045";
			mCommandModel.DeviceNumber=SharedPreferencesUtils.getDeviceNumber(mActivity);
			// Minutes carries the formatted text, e.g. "05" for an input of 5.
			mCommandModel.Minutes=strTime;
			Log.i("jpl", "mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel); 
	    }
		
	    /** 	
	     * 这是是在doInBackground 执行完成后, 这里是在主线程中运行的 所以可以写一下 更新ui的代码
	     */
		@Override
		protected void onPostExecute(String result) 
		{
			// The result string from sendCommand is not read here; the DAL's state alone decides
			// the toast.
			int state =mSendCommandDAL.returnState();
			if(state==Constant.State_0)
			{
				Toast.makeText(mActivity,mActivity.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_1800)
			{
				Toast.makeText(mActivity,mActivity.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_1801)
			{
				Toast.makeText(mActivity,mActivity.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_1802)
			{
				Toast.makeText(mActivity,mActivity.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_7)
			{
				// State 7 gives a toast only for device model 177; states matched by no branch
				// only log.
				if(SharedPreferencesUtils.getDeviceModel(mActivity)==177)
				{
					Toast.makeText(mActivity,mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
				}
			}
			 Log.i("jpl", "state:"+state);
		}
		    
		
	}
}
