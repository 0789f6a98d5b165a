/*
 * A settings panel that reads a speed from one text field, formats it as a digit string and sends
 * it to the device as the Speed field of an "SD01" command. The constructors cast the context to
 * Activity, so the view must be created with an Activity, or they throw ClassCastException. A
 * click on save formats the text into strSpeed on the UI thread and rejects values of 100 or more
 * with a toast. Otherwise it cancels any earlier task and starts a new Async, which reads strSpeed
 * on a background thread and sends it through the shared SendCommandDAL. The result toast comes
 * from that DAL's state.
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

public class StaticSpeedLinearLayout extends LinearLayout implements View.OnClickListener
{
    private Activity mActivity;  
    private View mView;
    private EditTextWithDeleteButton speedEt;
    private Button bt;
    private String strSpeed;
    private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	/**
	 * The last task started, kept so the next click can cancel it.
	 */
	private Async async;

    public StaticSpeedLinearLayout(Context context)
    {  
        super(context);  
        this.mActivity=(Activity) context;  
        init();  
    }  
    public StaticSpeedLinearLayout(Context context, AttributeSet attrs)
    {  
        super(context, attrs);  
        this.mActivity=(Activity) context;  
        init();  
    }  
    public StaticSpeedLinearLayout(Context context, AttributeSet attrs, int defStyle)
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
        mView = mLayoutInflater.inflate(R.layout.static_speed, this,true);
        mSendCommandDAL=new SendCommandDAL();
        speedEt=(EditTextWithDeleteButton) mView.findViewById(R.id.et);
        bt=(Button)mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) 
	{
		if(v==bt)
		{
			strSpeed=speedEt.getText().toString();
			// A blank field is sent as "000" without any range check.
			if(strSpeed==null||(strSpeed!=null&&strSpeed.trim().equals("")))
			{
				strSpeed="000";
			}
			else
			{
				// Input is parsed as a double first, so "100", "100.0" and "250" all stop here
				// with the limit toast and nothing is sent.
				if(Double.parseDouble(strSpeed)>=100.0)
				{
					strSpeed="0"+strSpeed;
					Toast.makeText(mActivity,mActivity.getResources().getString(R.string.static_speed_limit_tips),Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					// Decimal input keeps the integer part plus one digit after the point, so
					// "12.34" gives "123". If the integer part has one digit it is zero padded and
					// the fraction is dropped, so "5.7" gives "05". "12." counts as "12.0" and gives "120".
					if(strSpeed.contains("."))
					{
						strSpeed=strSpeed.split("\\.")[0].length()<2?"0"+strSpeed.split("\\.")[0]:strSpeed.split("\\.")[0]+(strSpeed+"0").split("\\.")[1].substring(0, 1);
					}
					else
					{
						// Whole numbers are padded to two digits: "7" becomes "07", "45" stays
						// "45".
						strSpeed=strSpeed.length()<2?"0"+strSpeed:strSpeed;
					}
				}
			}
			// cancel(true) interrupts the earlier task; if it had not finished, its onPostExecute
			// does not run, so only the newest send shows a toast.
			if(async!=null)
			{
				async.cancel(true);
			}
			async=new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
			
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
	    	// strSpeed is read when the task runs, after it was formatted on the UI thread.
	    	mCommandModel= new CommandModel();
	    	mCommandModel.CmdKey="SD01";
			mCommandModel.DeviceNumber=SharedPreferencesUtils.getDeviceNumber(mActivity);
			mCommandModel.Speed = strSpeed;
			Log.i("jpl", "mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel); 
	    }
		
	    /** 	
	     * 这是是在doInBackground 执行完成后, 这里是在主线程中运行的 所以可以写一下 更新ui的代码
	     */
		@Override
		protected void onPostExecute(String result) 
		{
			// The result string is not read; the outcome comes from the state the DAL reports
			// after sending.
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
				// For state 7 the toast shows only when the stored device model is 177.
				if(SharedPreferencesUtils.getDeviceModel(mActivity)==177)
				{
					Toast.makeText(mActivity,mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
				}
			}
			 Log.i("jpl", "state:"+state);
		}
		    
		
	}
}
