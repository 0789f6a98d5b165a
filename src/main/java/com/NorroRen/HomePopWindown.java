/*
 * A transparent popup showing the popwindow_home layout, with one row that opens
 * DeviceDetailsActivity and then closes the popup. showPopupWindow toggles it: it is shown below a
 * given view when hidden and dismissed when already showing.
 */
package com.NorroRen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.SylaLia.DeviceDetailsActivity;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

public class HomePopWindown extends PopupWindow{
    private Context mContext;
	private View conentView;

    public HomePopWindown(Context context) {
       super();
    mContext=context;
    //实例化布局
    LayoutInflater inflater = (LayoutInflater)
		 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 conentView = inflater.inflate(R.layout.popwindow_home, null);
    //setContentView()至关重要，否则为空白
	 this.setContentView(conentView);
     // Width is in pixels, so the popup is 480 pixels wide on every screen density.
     this.setWidth(480);   
	 this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
	 this.setFocusable(true);  
	 // Together with the background set below, this lets a tap outside the popup dismiss it.
	 this.setOutsideTouchable(true);
	 this.update(); 
	ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
	 this.setBackgroundDrawable(dw);  
	 //初始化点击
	 initView(conentView);
    }

	private void initView(View v) {
		LinearLayout modiftyLlyt=(LinearLayout) v.findViewById(R.id.modify_device_msg_llty);
		//修改设备信息
       modiftyLlyt.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(mContext,DeviceDetailsActivity.class);
				dismiss();
			};
			});
	}

	public void showPopupWindow(View parent) {  
	        if (!this.isShowing()) {  
	           int[] location = new int[2];  
	           parent.getLocationInWindow(location);  
	           // This call overwrites the window coordinates just read into the same array, so the
	           // screen position is the one used.
	           parent.getLocationOnScreen(location);  
	           // The top-left corner is placed 20 pixels left of the anchor and just under it: an
	           // anchor at (100, 300) with height 60 puts the popup at (80, 360).
	           this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]-20, location[1]+parent.getHeight()); 
	        } else {  
	            this.dismiss();  
	       }  
	   }  
}
