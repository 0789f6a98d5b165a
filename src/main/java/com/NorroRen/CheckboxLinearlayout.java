/*
 * A row that shows a title beside a checkbox, both read from the Checkbox_Llyt XML attributes, and
 * reports every change of the checkbox to one callback. Tapping the row toggles the checkbox, and
 * the checkbox's change listener then forwards the new state. Row taps, direct checkbox touches
 * and setChecked calls therefore all reach the callback the same way.
 */
package com.NorroRen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverix.ecar.R;

public class CheckboxLinearlayout extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	//定义上下文
	private Context mContext;
	/**
	 * Inflating with this as root and attaching returns this layout itself, so the click listener
	 * set on it covers the whole row.
	 */
	private View mView;
	private TextView titleTv;
	private  CheckBox chk;
	
	//创建接口实例
	private CheckboxOnClick mCheckboxOnClick;
	
	public interface CheckboxOnClick{
		public void onCheck(CheckboxLinearlayout checkboxLinearlayout,boolean check);
	}
	//设置监听接口
	public void setCallBack(CheckboxOnClick checkboxOnClick){
		this.mCheckboxOnClick = checkboxOnClick;
		
	}

	public CheckboxLinearlayout(Context context) {
		super(context);
		mContext = context;
		// A null AttributeSet makes the styled attributes fall back to their defaults: no title
		// and unchecked.
		init(null);
	}

	public CheckboxLinearlayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}

	public CheckboxLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
		
	}
	//初试中要读取attrs属性的值,要引入自定义属性的装在代码
	private void init(AttributeSet attrs){
		//第一个参数要获取自定义属性的变量,第二参数是一组属性,里面定义了很多属性,可以用数组或则是int类型变量接收这些属性
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.Checkbox_Llyt);
		// A missing title gives null.
		String title = typedArray.getString(R.styleable.Checkbox_Llyt_llyt_title);
		//通过attrs获取是否选中的值
		boolean isCheck = typedArray.getBoolean(R.styleable.Checkbox_Llyt_llyt_value, false);
		typedArray.recycle();
		
		//装在XML
		mView = LayoutInflater.from(mContext).inflate(R.layout.checkbox_llyt_item, this);
		mView.setOnClickListener(this);
		//实例化
		titleTv = (TextView)mView.findViewById(R.id.checkbox_llyt_tv);
		titleTv.setText(title);
		//实例化
		chk = (CheckBox)mView.findViewById(R.id.checkbox_llyt_chk);
		chk.setChecked(isCheck);
		// The listener is attached after the initial setChecked, so the value from XML does not
		// fire the callback.
		chk.setOnCheckedChangeListener(this);
	}
	//设置checkbox状态的方法
	public void setChecked(boolean isCheck){
		chk.setChecked(isCheck);
	}
	//获取checkbox状态的方法
	public boolean getChecked(){
		return chk.isChecked();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The row itself is passed to the callback so that one listener can tell several rows
		// apart.
		if(buttonView == chk){
			if(isChecked){
				if(mCheckboxOnClick != null){
					mCheckboxOnClick.onCheck(this,true);
				}
			}else{
				if(mCheckboxOnClick != null){
					mCheckboxOnClick.onCheck(this,false);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v == mView){
			if(!chk.isChecked()){
				chk.setChecked(true);
			}else{
				chk.setChecked(false);
			}
		}
	}
}
