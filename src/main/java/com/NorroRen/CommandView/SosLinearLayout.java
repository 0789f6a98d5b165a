/*
 * A settings panel whose three text fields are sent to the device as PhoneNumber1..3 of a "BP11"
 * command. A click on save refuses to send when all three fields are blank after trimming.
 * Otherwise it copies the raw text of the fields into strSos1..3 on the UI thread and starts a new
 * AsyncSos. That task reads those strings on a background thread, fills the model and sends it
 * through the shared SendCommandDAL. After sending, the task asks that DAL for its state and shows
 * a matching toast.
 */
package com.NorroRen.CommandView;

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

public class SosLinearLayout extends LinearLayout implements View.OnClickListener
{
    private Context mContext;  
    private EditTextWithDeleteButton sos1,sos2,sos3;
    private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	/**
	 * Snapshot of the three fields taken at click time; the background task reads these, not the
	 * views.
	 */
	private String strSos1,strSos2,strSos3;
	private Button bt;

    public SosLinearLayout(Context context)
    {  
        super(context);  
        this.mContext=context;  
        init();  
    }  
    public SosLinearLayout(Context context, AttributeSet attrs)
    {  
        super(context, attrs);  
        this.mContext=context;  
        init();  
    }  
    public SosLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {  
        super(context, attrs, defStyle);  
        this.mContext=context;  
        init();  
    }    

    /**  
     * 初始化方法  
     */  
    private void init()
    {  
        //获取布局文件里面的控件
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.sos, this,true);
        mSendCommandDAL=new SendCommandDAL();
        sos1=(EditTextWithDeleteButton)view.findViewById(R.id.sos1);
        sos2=(EditTextWithDeleteButton)view.findViewById(R.id.sos2);
        sos3=(EditTextWithDeleteButton)view.findViewById(R.id.sos3);
        bt=(Button)view.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) 
	{
		if(v==bt)
		{
			// Only the all-blank case is rejected: if any one field has text, the others are sent
			// as typed, so with sos1 "  " and sos2 "123" the command carries "  " as PhoneNumber1.
			if(sos1.getText().toString().trim().equals("") &&sos2.getText().toString().trim().equals("") && sos3.getText().toString().trim().equals(""))
			{
				Toast.makeText(mContext,mContext.getString(R.string.null_tips),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Untrimmed text is copied, so surrounding spaces reach the device.
				strSos1=sos1.getText().toString();
				strSos2=sos2.getText().toString();
				strSos3=sos3.getText().toString();
				
				AsyncSos asyncSos=new AsyncSos();
				// No reference to the task is kept, so a second click starts another send
				// alongside the first rather than cancelling it.
				asyncSos.executeOnExecutor(Executors.newCachedThreadPool());
			}
		}
		
		
	}
	
	class AsyncSos extends AsyncTask<String, String, String>
	{
		/** 
	    * doInBackground 方法是在后台运行的, 
	    * 这个就是我们要进行耗时的操作的方法了  
	    */
		@Override
		protected String doInBackground(String... params) 
	    {
	    	mCommandModel= new CommandModel();
	    	mCommandModel.CmdKey="BP11";
			mCommandModel.DeviceNumber=SharedPreferencesUtils.getDeviceNumber(mContext);
			mCommandModel.PhoneNumber1 = strSos1;
			mCommandModel.PhoneNumber2 = strSos2;
			mCommandModel.PhoneNumber3 = strSos3;
			Log.i("jpl", "mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel); 
	    }
		
	    /** 	
	     * 这是是在doInBackground 执行完成后, 这里是在主线程中运行的 所以可以写一下 更新ui的代码
	     */
		@Override
		protected void onPostExecute(String result) 
		{
			// The result string is not read; the toast depends on the DAL's state alone.
			int state =mSendCommandDAL.returnState();
			if(state==Constant.State_0)
			{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_1800)
			{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_1801)
			{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_1802)
			{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			}
			else if(state==Constant.State_7)
			{
				// State 7 shows a toast only for device model 177; other models, and states
				// matched by no branch, produce just the log line.
				if(SharedPreferencesUtils.getDeviceModel(mContext)==177)
				{
					Toast.makeText(mContext,mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
				}
			}
			 Log.i("jpl", "state:"+state);
		}
		    
		
	}
	
	
}
