/*
 * A bottom bar that inflates homebottomlinearlayout into itself and turns taps on three areas, and
 * changes of one checkbox, into calls on a single HomeBottomOnClick callback. Each tap first marks
 * that area's icon and label as pressed, then calls the matching method. The checkbox reports
 * checked and unchecked through two separate methods. All three constructors run the same init,
 * and if the callback is left unset, taps only change the pressed look.
 */
package com.NorroRen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverix.ecar.R;

public class HomeBottomLinearlayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private Context mContext;
    /**
     * Public, so it can also be assigned directly instead of through setCallBack; every call on it
     * is guarded by a null check.
     */
    public HomeBottomOnClick mHomeBottomOnClick;
	private LinearLayout trajectoryLlyt;
	/**
	 * Public, so outside code can read or change the checkbox; a state change made that way still
	 * reaches onCheckedChanged.
	 */
	public CheckBox localChk;
	private LinearLayout commandLlyt;
	private LinearLayout personallyt;
	private ImageView trajectoryIv;//本地轨迹的图片
	private ImageView commandIv;//指令
	private ImageView personalIv;//个人中心
	private TextView trajectoryTv;//本地轨迹的文字
	private TextView commandTv;
	private TextView personalTv;
	//点击事件的回调接口
	public interface HomeBottomOnClick{
		
		public void  onClickForTrajectoryLlyt();
		public void OnCheckedForLocalLlyt();
		public void OnNoCheckedForLocalLlyt();
		public void onClickForCommandLlyt();
		public void onClickForPersonalLlyt();
	}
	public void setCallBack(HomeBottomOnClick homeBottomOnClick){
		this.mHomeBottomOnClick = homeBottomOnClick;
	}
	//定义构造方法
	public HomeBottomLinearlayout(Context context) {
		super(context);		
		mContext = context;
		init();
	}
	
	public HomeBottomLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		//创建布局
		init();
	}

	public HomeBottomLinearlayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	private void init(){
		//创建布局
		View view =LayoutInflater.from(mContext).inflate(R.layout.homebottomlinearlayout,this);
		//实例化
		trajectoryLlyt = (LinearLayout)view.findViewById(R.id.trajectory_llyt);//本地轨迹
		localChk = (CheckBox)view.findViewById(R.id.local_chk);//定义本地轨迹的复选框
		commandLlyt = (LinearLayout)view.findViewById(R.id.command_llyt);//指令
		personallyt = (LinearLayout)view.findViewById(R.id.personal_llyt);//个人中心  
		 trajectoryIv = (ImageView)view.findViewById(R.id.trajectory_iv);//本地轨迹的图片
		 commandIv = (ImageView)view.findViewById(R.id.command_iv);//指令
		 personalIv = (ImageView)view.findViewById(R.id.personal_iv);//个人中心

		 trajectoryTv = (TextView)view.findViewById(R.id.trajectory_tv);//本地轨迹的文字
		 commandTv = (TextView)view.findViewById(R.id.command_tv);
		 personalTv = (TextView)view.findViewById(R.id.personal_tv);

		// The checkbox gets a change listener rather than a click listener, so its state is
		// reported however it changes.
		trajectoryLlyt.setOnClickListener(this);//本地轨迹的监听事件
		localChk.setOnCheckedChangeListener(this);//本地轨迹复选框的监听事件
		commandLlyt.setOnClickListener(this);//指令
		personallyt.setOnClickListener(this);//个人中心
	}
	@Override
	public void onClick(View v) {
		if(v == trajectoryLlyt){//本地轨迹
			 // Icon and label are marked pressed together, so both show the pressed look before
			 // the callback runs.
			 trajectoryIv.setPressed(true);
			 trajectoryTv.setPressed(true);
			if(mHomeBottomOnClick != null){
				mHomeBottomOnClick.onClickForTrajectoryLlyt();
			}
		}
		else if(v == commandLlyt){//指令
			commandIv.setPressed(true);
			commandTv.setPressed(true);
			if(mHomeBottomOnClick != null){
				mHomeBottomOnClick.onClickForCommandLlyt();
			}
		}else if(v == personallyt){//个人中心
			 personalIv.setPressed(true);
			 personalTv.setPressed(true);
			if(mHomeBottomOnClick != null){
				mHomeBottomOnClick.onClickForPersonalLlyt();
			}
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only localChk is registered for this listener, so this check just filters out any other
		// button.
		if(buttonView == localChk){
			if(isChecked){
				if(mHomeBottomOnClick != null){
					mHomeBottomOnClick.OnCheckedForLocalLlyt();
				}
			}else{
				if(mHomeBottomOnClick != null){
					mHomeBottomOnClick.OnNoCheckedForLocalLlyt();
				}
			}
		}
	}
}
