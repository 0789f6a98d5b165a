/*
 * A settings panel whose three check boxes are sent to the device as the Delete1..3 fields of a
 * "BP77" command. Each box change sets the matching int flag to 1 or 0 on the UI thread. A click
 * on save cancels any earlier task and starts DeleteSosAsync, which reads the three flags on a
 * background thread, turns them into "0"/"1" strings and sends them through the shared
 * SendCommandDAL. When the send returns, the task asks that same DAL instance for its state and
 * picks a toast from it on the main thread.
 */
package com.NorroRen.CommandView;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class SosDeleteLinearLayout extends LinearLayout implements View.OnClickListener , CompoundButton.OnCheckedChangeListener
{
    private Context mContext;  
    private CheckBox deleteChk1,deleteChk2,deleteChk3;
    private Button bt;
    /**
     * 1 while the first box is checked, 0 otherwise; state2 and state3 work the same way for the
     * other two boxes.
     */
    private int state1=0;
    private int state2=0;
    private int state3=0;
    private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	/**
	 * The last task started, kept so the next click can cancel it.
	 */
	private DeleteSosAsync async;

    public SosDeleteLinearLayout(Context context)
    {  
        super(context);  
        this.mContext=context;  
        init();  
    }  
    public SosDeleteLinearLayout(Context context, AttributeSet attrs)
    {  
        super(context, attrs);  
        this.mContext=context;  
        init();  
    }  
    public SosDeleteLinearLayout(Context context, AttributeSet attrs, int defStyle)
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
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below search them.
        View view = mLayoutInflater.inflate(R.layout.deletesosphone, this,true);
        mSendCommandDAL=new SendCommandDAL();
        deleteChk1=(CheckBox)view.findViewById(R.id.checkbox1);
        deleteChk2=(CheckBox)view.findViewById(R.id.checkbox2);
        deleteChk3=(CheckBox)view.findViewById(R.id.checkbox3);
        deleteChk1.setOnCheckedChangeListener(this);
        deleteChk2.setOnCheckedChangeListener(this);
        deleteChk3.setOnCheckedChangeListener(this);
        deleteChk1.setChecked(false);
        deleteChk1.setChecked(false);
        deleteChk1.setChecked(false);
        bt=(Button)view.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) 
	{
		if(v==bt)
		{
			
			// cancel(true) interrupts a running task, and a task cancelled before it finishes gets
			// onCancelled instead of onPostExecute, so only the newest click reports a result
			// toast.
			if(async!=null)
			{
				async.cancel(true);
			}
			async=new DeleteSosAsync();
			// Each click runs the task on a newly created cached thread pool rather than on the
			// default serial executor.
			async.executeOnExecutor(Executors.newCachedThreadPool());
			
		}
	}
	class DeleteSosAsync extends AsyncTask<String, String, String>
	{
		/** 
	    * doInBackground 方法是在后台运行的, 
	    * 这个就是我们要进行耗时的操作的方法了  
	    */
		@Override
		protected String doInBackground(String... params) 
	    {
	    	// A new model on each run, so no field from an earlier send carries over into this
	    	// one.
	    	mCommandModel= new CommandModel();
	    	mCommandModel.CmdKey="BP77";
			mCommandModel.DeviceNumber=SharedPreferencesUtils.getDeviceNumber(mContext);
			// Example: with boxes 1 and 3 checked the model gets Delete1 "1", Delete2 "0", Delete3
			// "1".
			mCommandModel.Delete1 = String.valueOf(state1);
			mCommandModel.Delete2 = String.valueOf(state2);
			mCommandModel.Delete3 = String.valueOf(state3);
			Log.i("jpl", "mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel); 
	    }
		
	    /** 	
	     * 这是是在doInBackground 执行完成后, 这里是在主线程中运行的 所以可以写一下 更新ui的代码
	     */
		@Override
		protected void onPostExecute(String result) 
		{
			// The outcome is taken from the DAL's state, not from the result string returned by
			// sendCommand.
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
				 // For state 7 a toast appears only when the stored device model is 177; any other
				 // model, and any state matched by no branch, leaves only the log line.
				 Log.i("jpl", "state1:"+SharedPreferencesUtils.getDeviceModel(mContext));
				if(SharedPreferencesUtils.getDeviceModel(mContext)==177)
				{
					Toast.makeText(mContext,mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
				}
			}
			 Log.i("jpl", "state2:"+state);
		}
		    
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Listeners are matched by identity, so each call updates only the flag of the box that
		// fired.
		if(buttonView==deleteChk1)
		{
			if(isChecked)
			{
				state1=1;
			}
			else
			{
				state1=0;
			}
		}
		else if(buttonView==deleteChk2)
		{
			if(isChecked)
			{
				state2=1;
			}
			else
			{
				state2=0;
			}
		}
		else if(buttonView==deleteChk3)
		{
			if(isChecked)
			{
				state3=1;
			}
			else
			{
				state3=0;
			}
		}
	}
}
