/*
 * Reacts to package-added, package-removed and boot-completed broadcasts. Installing one fixed
 * package name opens ShowActivity, and the other cases only write log lines.
 */
package com.PrivaRia;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.SylaLia.ShowActivity;

public class ApkInstallReceiver extends BroadcastReceiver {
	
	private String TAG = "ApkInstallReceiver";//标记 用于Log调试
	private boolean IS_DEBUG = true;//是否调试

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)/*安装软件*/) {
			// Package broadcasts carry a "package:<name>" data URI, so the scheme-specific part is
			// the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();  
			debug("安装成功1：" + packageName);
			//调用指定的软件运行
			if(packageName.equals("com.galneRex")){
				debug("安装成功2");
                Intent showIntent = new Intent(context, ShowActivity.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If no activity matches, the stack trace is printed instead of letting the
				// receiver crash.
				try {
					context.startActivity(showIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
        }else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) /*卸载软件删除PACKAGE_REMOVED*/) {
        	String packageName = intent.getData().getSchemeSpecificPart();
        	debug("卸载成功1"+packageName);
			if(packageName.equals("com.galneRex")){
				debug("卸载成功2"+packageName);
			}
        }else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)/*开机自动运行*/) {
        	debug("开机自启动");
        }
	}
	
	/**
	 * Writes an info log under TAG only while IS_DEBUG is true.
	 */
	private void debug(String string) {
		if (IS_DEBUG) {
			Log.i(TAG, string);
		}
	}

}
