/*
 * Runs the login screen and keeps its state in SharedPreferencesUtils. onCreate restores the saved
 * mode, account and, if remembering is on, password; the login button checks both fields and
 * starts an AsyncLogin, which logs in off the main thread and reads the outcome from the loginDAL
 * field. The IMEI checkbox switches mode and saves it at once, and the QR icon, visible only in
 * device mode, asks for camera permission before opening the scanner. On success the user data and
 * token are saved, storage permission is asked, and only when it is granted does the home screen
 * open and this one close.
 */
package com.SylaLia;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.LoginDAL;
import com.QuavaTia.LoginModel;
import com.QuavaTia.LoginUserInfoModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.evverix.ecar.R;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * LoginActivity 登录
 * 
 * Login screen with two modes: UserType 0 logs in by account name, 1 by device IMEI. The
 * chosen mode is saved and restored on the next start.
 */
public class LoginActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Replaced in each AsyncLogin.doInBackground, so onPostExecute reads state and user info from
	 * the same instance that ran that login.
	 */
	private LoginDAL loginDAL;
	private Context context;// 上下文
	private AsyncLogin asyncLogin; // 异步登陆
	private Dialog progressDialog; // 正在登陆提示对话框
	/**
	 * One model reused for every attempt: the login button overwrites its three fields just before
	 * each run, and onPostExecute reads Username and Password back from it.
	 */
	private LoginModel loginModel;
	private Button Login_LoginBtn;// 登录按钮
	private EditText Login_EMail;// 账号
	private EditText Login_Password;// 密码
	private TextView registerBt;// 注册
	private TextView forgetPwdTv; //忘记密码
	private CheckBox rememberPwdChk, rememberImeiLoginChk;//记住密码
	private ImageView qrIv;

	/**
	 * When true, debug() writes its messages to Log.i under TAG.
	 */
	private boolean isDebug = true;
	private String TAG = "LoginActivity";
	/**
	 * Starts as account login, but onCreate replaces it with the saved mode before any login can
	 * start; the IMEI checkbox changes it afterwards.
	 */
	private int UserType = Constant.LoginType_User;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		AppManager.getAppManager().addActivity(this);
		context = this;
		loginModel = new LoginModel();
		loginDAL = new LoginDAL();
		// Created here but never executed, so the dialog's cancel listener and onDestroy always
		// have a task to cancel even if no login was ever started.
		asyncLogin = new AsyncLogin();
		// Must run before the mode block below, since it finds qrIv, Login_EMail and the
		// checkboxes and attaches their listeners.
		getView();

		// The checkbox listener is already attached here. When UserType is 1, setChecked(true)
		// changes the box and fires onCheckedChanged, which empties the account field, so the
		// saved account is filled in only after this. When UserType is 0, the box is already
		// unchecked and no callback fires.
		UserType = SharedPreferencesUtils.getLoginType(context);
		if (UserType == Constant.LoginType_User) {
			qrIv.setVisibility(View.GONE);
			Login_EMail.setHint("账号");
			rememberImeiLoginChk.setChecked(false);
		} else {
			qrIv.setVisibility(View.VISIBLE);
			Login_EMail.setHint("IMEI号");
			rememberImeiLoginChk.setChecked(true);
		}
		LoadLoginInformation();
	}

	/**
	 * 初始化界面元素
	 */
	private void getView() {
		// The QR icon and the register and forgot-password views share this activity's onClick;
		// the login button gets its own listener below.
		qrIv = (ImageView) findViewById(R.id.sq_iv);
		qrIv.setOnClickListener(this);
		rememberPwdChk = (CheckBox)findViewById(R.id.remember_pwd_chk);
		rememberPwdChk.setOnCheckedChangeListener(this);
		registerBt = (Button) findViewById(R.id.register_Bt);
		registerBt.setOnClickListener(this);
		forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
		forgetPwdTv.setOnClickListener(this);
		// The listener is already attached, so a change here calls onCheckedChanged, which only
		// saves the same state back.
		if(SharedPreferencesUtils.getRememberPwdState(this)){
			rememberPwdChk.setChecked(true);
		}else{
			rememberPwdChk.setChecked(false);
		}
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
		progressDialog.setCancelable(true);
		// Backing out of the dialog cancels whichever task asyncLogin holds at that moment; a
		// cancelled AsyncTask skips onPostExecute, so no toast or navigation follows.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (asyncLogin != null) {
					asyncLogin.cancel(true);
				}
			}
		});
		Login_EMail = (EditText) findViewById(R.id.Login_EMail);
		Login_Password = (EditText) findViewById(R.id.Login_Password);
		Login_LoginBtn = (Button) findViewById(R.id.Login_LoginBtn);
		Login_LoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断账号是否为空
				if ("".equals(Login_EMail.getText().toString().trim())) {
					Toast.makeText(context, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
				} else if ("".equals(Login_Password.getText().toString().trim())) {
					Toast.makeText(context, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
				} 
				else {
					// Both fields are trimmed before they are sent, so a password of only spaces
					// was already rejected above.
					loginModel.Username = Login_EMail.getText().toString().trim();
					loginModel.Password = Login_Password.getText().toString().trim();
					loginModel.UserType =UserType;
					// The untrimmed account is saved before the result is known, so even a failed
					// attempt is shown again on the next start.
					SharedPreferencesUtils.saveLoginAccount(context, Login_EMail.getText().toString());//保存账号
					// A fresh task on each press, because an AsyncTask can be executed only once;
					// each press also creates a new cached thread pool to run it.
					asyncLogin = new AsyncLogin();
					asyncLogin.executeOnExecutor(Executors.newCachedThreadPool());
					// Shown after the task starts; onPostExecute dismisses it on every outcome.
					progressDialog.show();
				}
			}
		});

		// onCreate's mode restore depends on this listener already being attached when it sets the
		// box.
		rememberImeiLoginChk = (CheckBox) findViewById(R.id.imei_login_chk);
		rememberImeiLoginChk.setOnCheckedChangeListener(this);
	}

	/**
	 * Puts the saved account in the field and moves the cursor to its end when it is not blank,
	 * e.g. a 15-character IMEI leaves the cursor at index 15; the password is filled only while
	 * remembering is on, else cleared.
	 */
	public void LoadLoginInformation() {
		Login_EMail.setText(SharedPreferencesUtils.getLoginAccount(context));//账号
		if(!SharedPreferencesUtils.getLoginAccount(context).trim().equals("")){
			Login_EMail.setSelection(SharedPreferencesUtils.getLoginAccount(context).length());
		}
		if(SharedPreferencesUtils.getRememberPwdState(this)){
			Login_Password.setText((SharedPreferencesUtils.getLoginPassword(context)));
		}else{
			Login_Password.setText("");
		}
	}

	@Override
	public void onClick(View view) {
		// Views are told apart by reference against the fields set in getView.
		if (view == registerBt) {// 注册
			ToolsClass.startNewAcyivity(context, CheckImeiActivity.class);
		}else if (view == forgetPwdTv){//忘记密码
			ToolsClass.startNewAcyivity(context, FindPwdActivity.class);
		}else if (view == qrIv){
			Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA).build(),
					new AcpListener() {

						@Override
						public void onGranted() {
							debug("同意");
							Intent intent = new Intent(context, QRCodeActivity.class);
							// 10003 is the request code that onActivityResult checks for before
							// reading the scan.
							startActivityForResult(intent , 10003);
						}

						@Override
						public void onDenied(List<String> permissions) {
							debug("拒绝");
							Toast.makeText(context, getString(R.string.no_camera_permission),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null ) {
			// Only request 10003 with result code 10002 is taken as a scan; the extra "result"
			// replaces the account field.
			if (requestCode ==10003 && resultCode == 10002 ){
				String result = data.getStringExtra("result");
				debug("登录扫描结果:"+result);
				Login_EMail.setText(result);
				Login_EMail.setSelection(result.length());//设置光标位置
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The remember choice is saved as soon as the box changes, not when login succeeds.
		if(compoundButton == rememberPwdChk){
			if(isChecked){//勾选记住密码
				SharedPreferencesUtils.saveRememberPwdState(this,true);
			}else{
				SharedPreferencesUtils.saveRememberPwdState(this,false);
			}
		}else if(compoundButton == rememberImeiLoginChk){
			// Either direction clears the account field and saves the new mode at once, so the
			// mode is kept even without logging in.
			if(isChecked){//勾选IMEI
				qrIv.setVisibility(View.VISIBLE);
				Login_EMail.setHint("IMEI号");
				Login_EMail.setText("");
				UserType = Constant.LoginType_Device;
				SharedPreferencesUtils.saveLoginType(context, UserType);
			}else{
				qrIv.setVisibility(View.GONE);
				Login_EMail.setHint("账号");
				Login_EMail.setText("");
				UserType = Constant.LoginType_User;
				SharedPreferencesUtils.saveLoginType(context, UserType);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A login still running ends with the screen, so its result never reaches the gone dialog.
		asyncLogin.cancel(true);
		progressDialog.dismiss();
		// Removes this activity from the list AppManager keeps, matching the addActivity call in
		// onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 判断服务是否在运行
	 */
	private boolean isServiceRunning(Context context, Class service) {
		// Walks every service reported by ActivityManager, comparing class names; it stops at the
		// first match and returns false for an empty list.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			if (service.getName().equals(serviceList.get(i).service.getClassName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	// 登陆验证方法
	class AsyncLogin extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread and returns the string from LoginDAL.Login for
			// onPostExecute.
			loginDAL = new LoginDAL();
			return loginDAL.Login(loginModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// A "NetworkError" string is checked first; any other string is ignored and the
			// outcome comes from returnState().
			if ("NetworkError".equals(result)) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else if (loginDAL.returnState() == Constant.State_0) {
				try {
					LoginUserInfoModel loginUserInfoModel = loginDAL.returnLoginUserInfoModel();// 获取用户信息
					// State_0 with no Result is still treated as a failed login.
					if (loginUserInfoModel.Result == null) {
						// 登录失败
						SharedPreferencesUtils.saveLoginSuccess(context, false);
						Toast.makeText(context, context.getResources().getString(R.string.Login_Failure), Toast.LENGTH_SHORT).show();
					} else {
						// The mode is saved again here, so the saved mode matches the account that
						// logged in.
						SharedPreferencesUtils.saveLoginType(context,UserType);
						if (UserType == Constant.LoginType_Device){//IMEI,要保存设备号
							// In device mode the trimmed IMEI that was typed is also stored as the
							// device number.
							SharedPreferencesUtils.saveDeviceNumber(context , loginModel.Username);
						}
						SharedPreferencesUtils.saveUserName(context, loginUserInfoModel.Result.Username);// 用户名称
						SharedPreferencesUtils.saveRealName(context, loginUserInfoModel.Result.RealName);// 真实姓名
						SharedPreferencesUtils.saveOrgName(context, loginUserInfoModel.Result.OrgName);// 所在组织（单位）名称
						SharedPreferencesUtils.saveCurSelectOrgName(context, loginUserInfoModel.Result.OrgName);// 当前所选组织名称
						SharedPreferencesUtils.saveCurSelectOrgId(context, loginUserInfoModel.Result.OrgId);// 当前所选择的组织ID
                        SharedPreferencesUtils.saveAccessToken(context, loginUserInfoModel.Result.Token);
						// With remembering off an empty password is stored, so no old password is
						// kept.
						SharedPreferencesUtils.saveLoginPassword(context, rememberPwdChk.isChecked() ? loginModel.Password : "");
                        SharedPreferencesUtils.saveLoginSuccess(context, true);// 已经登录
						// Everything is already saved before this request; if storage is denied
						// the user stays here and must log in again to leave.
						Acp.getInstance(context).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
								new AcpListener() {

									@Override
									public void onGranted() {
										debug("同意");
										// A language of "zh" opens HomeMainActivity; any other
										// opens GoogleMapHomeMainActivity.
										if (ToolsClass.getLanguage().equals("zh")){
											ToolsClass.startNewAcyivity(context, HomeMainActivity.class);
										}else {
											ToolsClass.startNewAcyivity(context,GoogleMapHomeMainActivity.class);
										}
										finish();
									}

									@Override
									public void onDenied(List<String> permissions) {
										debug("拒绝");
										Toast.makeText(context, getString(R.string.no_storage_permission),
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				} catch (Exception e) {
					// An exception while reading the result or saving is only printed, with no
					// toast; the dialog is still dismissed below.
					e.printStackTrace();
				}
			} else if (loginDAL.returnState() == Constant.State_1000) {// 账号不存在
				SharedPreferencesUtils.saveLoginSuccess(context, false);
				Toast.makeText(context, context.getResources().getString(R.string.Login_AccountDoesNotExist), Toast.LENGTH_SHORT).show();
			} else {
				SharedPreferencesUtils.saveLoginSuccess(context, false);
				Toast.makeText(context, context.getResources().getString(R.string.Login_Failure), Toast.LENGTH_SHORT).show();
			}
			// Reached after every branch, so the dialog closes whatever the outcome.
			progressDialog.dismiss();
		}
	}

	private void debug(String msg){
		if(isDebug) Log.i(TAG, msg);
	}
}
