/*
 * Shows the commands the selected device supports, with a settings panel for one command beside
 * the list. onCreate reads the device number from shared preferences, fills a SetCommandModel and
 * starts CmdAsync, which calls SelectCmdDAL on a worker thread. Its onPostExecute stores the
 * returned list in Items, builds the panel for the first entry and hands the list to
 * CommandListAdapter. Tapping a row empties contentLlyt and adds the view that matches that row's
 * CmdKey. Items, setCommandModel and mSelectCmdDAL are shared between the task and the activity,
 * and the click handler reads the Items list that the task filled.
 */
package com.SylaLia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SybeLia.CommandListAdapter;
import com.EvvoNix.SelectCmdDAL;
import com.QuavaTia.CmdListReturnModel;
import com.QuavaTia.CmdReturnModel;
import com.QuavaTia.SetCommandModel;
import com.NorroRen.CommandView.AgpsDomainPortLinearLayout;
import com.NorroRen.CommandView.AllSmsReviceSwitchLinearLayout;
import com.NorroRen.CommandView.AntiTamperLinearLayout;
import com.NorroRen.CommandView.AutonProtectSwitchLinearLayout;
import com.NorroRen.CommandView.BuBiaoPlateColorLayout;
import com.NorroRen.CommandView.BuBiaoWorkModeLayout;
import com.NorroRen.CommandView.DisarmLinearLayout;
import com.NorroRen.CommandView.EditTextLinearLayout;
import com.NorroRen.CommandView.ExceedSpeedLinearLayout;
import com.NorroRen.CommandView.FactoryDefaultLinearLayout;
import com.NorroRen.CommandView.FamilyNumberLinearLayout;
import com.NorroRen.CommandView.GsensorLinearLayout;
import com.NorroRen.CommandView.HeartPackageLinearLayout;
import com.NorroRen.CommandView.LanguageLinearLayout;
import com.NorroRen.CommandView.OilInterruptLinearLayout;
import com.NorroRen.CommandView.OneKeyDisarmLinearLayout;
import com.NorroRen.CommandView.OpenListenLinearLayout;
import com.NorroRen.CommandView.RebootLinearLayout;
import com.NorroRen.CommandView.SendTextLinearLayout;
import com.NorroRen.CommandView.SmsAlarmLinearLayout;
import com.NorroRen.CommandView.SosDeleteLinearLayout;
import com.NorroRen.CommandView.SosLinearLayout;
import com.NorroRen.CommandView.StaticSpeedLinearLayout;
import com.NorroRen.CommandView.TimingProtectedLinearLayout;
import com.NorroRen.CommandView.UploadTimeInternalLinearLayout;
import com.NorroRen.CommandView.VibrateAlarmLinearLayout;
import com.NorroRen.CommandView.WorkModeAlarmLayout;
import com.NorroRen.CommandView.WorkModePickerLayout;
import com.NorroRen.CommandView.WorkModelLinearLayout;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Implements OnItemClickListener itself, so onCreate can register this activity as the ListView's
 * click handler instead of using a separate listener object.
 */
public class CommandListActivity extends Activity implements AdapterView.OnItemClickListener {

	/** 调试用的标志，方便controle sysotem打印信息 （true：可以打印信息 ；false：不打印信息 ） */
	private boolean isDebug = true;
	/**
	 * Log tag used by debug(); those messages reach Log.i only while isDebug is true.
	 */
	private String TAG = "CommandListActivity";
	/** 控制调试信息输出 */
	private void debug(String message) {
		if (isDebug) {
			Log.i(TAG, message);
		}
	}
	/**
	 * Set to this activity in onCreate and passed to every command view and most toasts.
	 */
	private Context context;
	private ImageView backIv;
	private TextView titleTv;
	private ListView listView;
	/**
	 * Panel that holds the view for the chosen command; onItemClick empties it before adding the
	 * next view.
	 */
	private LinearLayout contentLlyt;
	private CommandListAdapter mCommandListAdapter;
	/**
	 * Null until CmdAsync succeeds, then the list parsed from the server's reply; onItemClick
	 * indexes it by the tapped position.
	 */
	private List<CmdReturnModel> Items;
	private int currentItem = 0;

	// Thread
	private CmdAsync mCmdAsync;

	// DAL
	private SelectCmdDAL mSelectCmdDAL;
	// Model
	private CmdListReturnModel mCmdListReturnModel;
	/**
	 * Request built in onCreate with only DeviceNumber set, then read by CmdAsync on its worker
	 * thread.
	 */
	private SetCommandModel setCommandModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command_list);
		context = CommandListActivity.this;
		// Registers this activity with AppManager; onDestroy calls finishActivity on it, so the
		// two calls stay paired.
		AppManager.getAppManager().addActivity(this);

		backIv = (ImageView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(getResources().getString(R.string.command_title));
		listView = (ListView) findViewById(R.id.command_lv);
		// Every addView call in this class targets this container.
		contentLlyt = (LinearLayout) findViewById(R.id.command_content_llyt);

		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is built while Items is still null; the fetched list reaches it later
		// through notifyDataSetChanged(Items) in onPostExecute.
		mCommandListAdapter = new CommandListAdapter(CommandListActivity.this, Items);
		listView.setAdapter(mCommandListAdapter);
		listView.setOnItemClickListener(this);

		// Writes the stored device number at error level under a fixed tag, whatever isDebug says.
		Log.e("qob", "getDeviceNumber " + SharedPreferencesUtils.getDeviceNumber(CommandListActivity.this));
		// A device number of length 0 or 1 counts as no device selected, so no request is sent and
		// the list stays empty. For example "7" shows the toast, while "12" starts the fetch.
		if (SharedPreferencesUtils.getDeviceNumber(CommandListActivity.this).length() > 1){
			setCommandModel = new SetCommandModel();
			setCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(this);
			// An AsyncTask instance can be executed only once, so any further fetch would need a
			// new CmdAsync.
			mCmdAsync = new CmdAsync();
			// Runs on a newly created cached thread pool rather than the default executor, so this
			// fetch does not queue behind other AsyncTasks on the default one.
			mCmdAsync.executeOnExecutor(Executors.newCachedThreadPool());
		}else {
			Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Cleared first so the panel shows only the view for the row tapped last; a CmdKey with no
		// matching branch below leaves the panel empty.
		contentLlyt.removeAllViews();

		// Tells the adapter which position was tapped before the panel is rebuilt.
		mCommandListAdapter.update(position);

		// Each branch compares the row's CmdKey by exact, case-sensitive equals and adds one view.
		// Several view classes serve more than one key and take the key or a mode number as an
		// argument. This chain covers the same set of keys as the one in onPostExecute, so adding
		// a key means adding it to both chains.
		if (Items.get(position).CmdKey.equals("BP11")) {  //new SOS Number
			contentLlyt.addView(new SosLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("BP77")) { // delete SOS Number
			contentLlyt.addView(new SosDeleteLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("0002")) { // new family number
			contentLlyt.addView(new FamilyNumberLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("0003")) { // upload time
			contentLlyt.addView(new UploadTimeInternalLinearLayout(context, "0003", getResources().getString(R.string.title_gps_upload_time), getResources().getString(R.string.gps_data_upload_time_internal_label)));
		} else if (Items.get(position).CmdKey.equals("BP03")) { // lock oil
			// BP03 and BP04 share OilInterruptLinearLayout and differ only in the mode argument, 0
			// or 1; key 8501 further down passes 2.
			contentLlyt.addView(new OilInterruptLinearLayout(context,0));
		} else if (Items.get(position).CmdKey.equals("BP04")) { // unlock oil
			contentLlyt.addView(new OilInterruptLinearLayout(context,1));
		} else if (Items.get(position).CmdKey.equals("BP02")) { // disarm
			contentLlyt.addView(new DisarmLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("0006")) { // one-key arm / disarm
			contentLlyt.addView(new OneKeyDisarmLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("BP61")) { // reboot
			// The command key is passed in, so the same reboot view also serves key 8105_4 below.
			contentLlyt.addView(new RebootLinearLayout(context,"BP61"));
		} else if (Items.get(position).CmdKey.equals("BP62")) { // reset
			contentLlyt.addView(new FactoryDefaultLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("0023")) { // Open Listen
			contentLlyt.addView(new OpenListenLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("0038")) { // SendText
			contentLlyt.addView(new SendTextLinearLayout(context, "0038", getResources().getString(R.string.title_send_text),""));
		} else if (Items.get(position).CmdKey.equals("0045")) { // timing off
			contentLlyt.addView(new TimingProtectedLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("BP73")) { // SMS alarm
			contentLlyt.addView(new SmsAlarmLinearLayout(context,"BP73"));
		} else if (Items.get(position).CmdKey.equals("BP74")) { // ExceedSpeed alarm
			contentLlyt.addView(new ExceedSpeedLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("BP59")) { // vibrate alarm
			contentLlyt.addView(new VibrateAlarmLinearLayout(context,"BP59"));
		} else if (Items.get(position).CmdKey.equals("BP78")) { // main control number
			contentLlyt.addView(new SendTextLinearLayout(context,"BP78",getResources().getString(R.string.title_main_control_number),""));
		} else if (Items.get(position).CmdKey.equals("BP64")) { // Domain And Port
			contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"BP64",getResources().getString(R.string.title_domain_port),""));
		} else if (Items.get(position).CmdKey.equals("BP08")) { // Language
			contentLlyt.addView(new LanguageLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("DP05")) { // AGPS domain and port
			contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"DP05",getResources().getString(R.string.title_agps_doamin_port),""));
		} else if (Items.get(position).CmdKey.equals("BP06")) { // speed limit
			contentLlyt.addView(new SendTextLinearLayout(context,"BP06",getResources().getString(R.string.title_speed_limit),""));
		} else if (Items.get(position).CmdKey.equals("SD01")) { // static speed
			contentLlyt.addView(new StaticSpeedLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("DP03")) { // heart package
			contentLlyt.addView(new HeartPackageLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("DP04")) { // Gsensor
			contentLlyt.addView(new GsensorLinearLayout(context));
		}else if (Items.get(position).CmdKey.equals("WP12")) { // work model
			// WP12 and BP84 reuse WorkModelLinearLayout, with mode 0 and mode 1.
			contentLlyt.addView(new WorkModelLinearLayout(context,0));
		}else if (Items.get(position).CmdKey.equals("BP84")) { // work model
			contentLlyt.addView(new WorkModelLinearLayout(context,1));
		}else if (Items.get(position).CmdKey.equals("BP85")) { // anti tamper
			contentLlyt.addView(new AntiTamperLinearLayout(context,"BP85"));
		}else if (Items.get(position).CmdKey.equals("BP88")) { // carOnlineGpsUploadTime 休眠 数据实时上传
			// BP88, BP07 and the 8103_F000_ keys all use WorkModePickerLayout, each passing its
			// own key; only some pass a title resource.
			contentLlyt.addView(new WorkModePickerLayout(context,"BP88",getResources().getString(R.string.title_data_upload_time)));
		}else if (Items.get(position).CmdKey.equals("WP02")) { // carOnlineGpsUploadTime
			// WP02 and WP03 build the same view with the same title and differ only in the key
			// they pass.
			contentLlyt.addView(new UploadTimeInternalLinearLayout(context,"WP02",getResources().getString(R.string.title_upload_time),""));
		}else if (Items.get(position).CmdKey.equals("WP03")) { // carOfflineGpsUploadTime
			contentLlyt.addView(new UploadTimeInternalLinearLayout(context,"WP03",getResources().getString(R.string.title_upload_time),""));
		}else if (Items.get(position).CmdKey.equals("WP10")) { // all sms revice switch 短信开关
			contentLlyt.addView(new AllSmsReviceSwitchLinearLayout(context));
		}else if (Items.get(position).CmdKey.equals("BP07")) { // 数据上传时间
			contentLlyt.addView(new WorkModePickerLayout(context,"BP07",getResources().getString(R.string.title_upload_time)));
		}else if (Items.get(position).CmdKey.equals("2716")) { // auto protect switch
			contentLlyt.addView(new AutonProtectSwitchLinearLayout(context));
		} else if (Items.get(position).CmdKey.equals("8103_0010")) { //Set APN
			contentLlyt.addView(new EditTextLinearLayout(context,"8103_0010",getResources().getString(R.string.title_data_APN),""));
		} else if (Items.get(position).CmdKey.equals("8103_0013")) { // 主服务器IP域名及端口号
			contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"8103_0013",getResources().getString(R.string.title_domain_port),""));
		} else if (Items.get(position).CmdKey.equals("8103_0048")) { // 监控平台电话号码
			contentLlyt.addView(new EditTextLinearLayout(context,"8103_0048",getResources().getString(R.string.title_data_MonitorPhone),""));
		} else if (Items.get(position).CmdKey.equals("8103_0083")) { // 设置车牌号
			contentLlyt.addView(new EditTextLinearLayout(context,"8103_0083",getResources().getString(R.string.title_data_PlateNo),""));
		} else if (Items.get(position).CmdKey.equals("8103_F000")) { // 工作模式
			contentLlyt.addView(new BuBiaoWorkModeLayout(context));
		} else if (Items.get(position).CmdKey.equals("8103_F000_1")) { // 休眠数据上传时间间隔
			// Keys 8103_F000_0, _1 and _2 each get a WorkModePickerLayout with an empty title, so
			// the key is the only thing that tells them apart.
			contentLlyt.addView(new WorkModePickerLayout(context,"8103_F000_1",""));
		} else if (Items.get(position).CmdKey.equals("8103_F000_0")) { // 实时上传
			contentLlyt.addView(new WorkModePickerLayout(context,"8103_F000_0",""));
		} else if (Items.get(position).CmdKey.equals("8103_F000_2")) {
			contentLlyt.addView(new WorkModePickerLayout(context,"8103_F000_2",""));
		} else if (Items.get(position).CmdKey.equals("8103_F000_3")) {
			contentLlyt.addView(new WorkModeAlarmLayout(context));
		} else if (Items.get(position).CmdKey.equals("8103_F002")) {  // 防拆报警
			contentLlyt.addView(new AntiTamperLinearLayout(context,"8103_F002"));
		} else if (Items.get(position).CmdKey.equals("8103_F003")) {
			contentLlyt.addView(new VibrateAlarmLinearLayout(context,"8103_F003"));
		} else if (Items.get(position).CmdKey.equals("8103_F004")) {
			contentLlyt.addView(new SmsAlarmLinearLayout(context,"8103_F004"));
		} else if (Items.get(position).CmdKey.equals("8105_4")) {
			contentLlyt.addView(new RebootLinearLayout(context,"8105_4"));
		} else if (Items.get(position).CmdKey.equals("8103_0029")) {//缺省时间汇报间隔
			// This branch and several later ones pass literal title strings instead of string
			// resources.
			contentLlyt.addView(new EditTextLinearLayout(context,"8103_0029","缺省时间汇报间隔",""));
		} else if (Items.get(position).CmdKey.equals("8103_0055")) {//设置最高速度
			contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"8103_0055","设置最高速度",""));
		} else if (Items.get(position).CmdKey.equals("8103_0084")) {//设置车牌颜色
			contentLlyt.addView(new BuBiaoPlateColorLayout(context));
		} else if (Items.get(position).CmdKey.equals("8501")) {//断油控制
			contentLlyt.addView(new OilInterruptLinearLayout(context,2));
		} else if (Items.get(position).CmdKey.equals("8103_F001")) {//设置电池低压阀值
			contentLlyt.addView(new EditTextLinearLayout(context,"8103_F001","设置电池低压阀值",""));
		} else if (Items.get(position).CmdKey.equals("8103_0049")) {//设置SOS号码
			contentLlyt.addView(new EditTextLinearLayout(context,"8103_0049","设置SOS号码",""));
		} else if (Items.get(position).CmdKey.equals("8105_5")) {//恢复车辆默认值
			// Unlike the BP62 branch, this FactoryDefaultLinearLayout constructor receives the key
			// along with the context.
			contentLlyt.addView(new FactoryDefaultLinearLayout(context,"8105_5"));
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
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, after super.onDestroy, which undoes the
		// addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Fetches the command list on a worker thread and builds the first panel on the main thread.
	 * All three generic types are String, but no parameters or progress are used. The result is
	 * the string returned by selectCmd, which onPostExecute compares against "NetworkError".
	 */
	class CmdAsync extends AsyncTask<String, String, String> {

		/**
		 * Creates the DAL here and keeps it in a field because onPostExecute reads its state and
		 * parsed model after this method returns. The params argument is ignored.
		 */
		@Override
		protected String doInBackground(String... params) {
			mSelectCmdDAL = new SelectCmdDAL();
			// Logs the request object before the network call, only while isDebug is true.
			debug("setCommandModel:" + setCommandModel);
			return mSelectCmdDAL.selectCmd(setCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The sentinel check comes first. Any other string, including null, goes on to the
			// DAL's parsed state, because "NetworkError".equals(null) is false.
			if (!"NetworkError".equals(result)) {
				debug("mSelectCmdDAL.returnState():" + mSelectCmdDAL.returnState());
				// Result is read only in the State_0 case. A null or empty list adds no panel and
				// never calls the adapter.
				if (mSelectCmdDAL.returnState() == Constant.State_0) {
					// Replaces the field, so later clicks index into this list.
					Items = mSelectCmdDAL.returnCmdListReturnModel().Result;
					debug("Items 1:" + Items);
					if (Items != null && Items.size() > 0) {
						// Pre-selects the first command by applying the same key-to-view mapping
						// as onItemClick to Items.get(0). If the first key matches no branch, no
						// panel is shown, but the adapter still receives the list.
						if (Items.get(0).CmdKey.equals("BP11")) {  //new SOS Number
							contentLlyt.addView(new SosLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("BP77")) { // delete SOS
							contentLlyt.addView(new SosDeleteLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("0002")) { // new family number
							contentLlyt.addView(new FamilyNumberLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("0003")) { // upload time
							contentLlyt.addView(new UploadTimeInternalLinearLayout(context, "0003", getResources().getString(R.string.title_gps_upload_time), getResources().getString(R.string.gps_data_upload_time_internal_label)));
						} else if (Items.get(0).CmdKey.equals("BP03")) { // lock oil
							contentLlyt.addView(new OilInterruptLinearLayout(context,0));
						} else if (Items.get(0).CmdKey.equals("BP04")) { // unlock oil
							contentLlyt.addView(new OilInterruptLinearLayout(context,1));
						} else if (Items.get(0).CmdKey.equals("BP02")) { // disarm
							contentLlyt.addView(new DisarmLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("0006")) { // one-key arm / disarm
							contentLlyt.addView(new OneKeyDisarmLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("BP61")) { // reboot
							contentLlyt.addView(new RebootLinearLayout(context,"BP61"));
						} else if (Items.get(0).CmdKey.equals("BP62")) { // reset
							contentLlyt.addView(new FactoryDefaultLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("0023")) { // Open Listen
							contentLlyt.addView(new OpenListenLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("0038")) { // SendText
							contentLlyt.addView(new SendTextLinearLayout(context, "0038", getResources().getString(R.string.title_send_text),""));
						} else if (Items.get(0).CmdKey.equals("0045")) { // timing off
							contentLlyt.addView(new TimingProtectedLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("BP73")) { // SMS alarm
							contentLlyt.addView(new SmsAlarmLinearLayout(context,"BP73"));
						} else if (Items.get(0).CmdKey.equals("BP74")) { // ExceedSpeed alarm
							contentLlyt.addView(new ExceedSpeedLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("BP59")) { // vibrate alarm
							contentLlyt.addView(new VibrateAlarmLinearLayout(context,"BP59"));
						} else if (Items.get(0).CmdKey.equals("BP78")) { // main control number
							contentLlyt.addView(new SendTextLinearLayout(context,"BP78",getResources().getString(R.string.title_main_control_number),""));
						} else if (Items.get(0).CmdKey.equals("BP64")) { // Domain And Port
							contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"BP64",getResources().getString(R.string.title_domain_port),""));
						} else if (Items.get(0).CmdKey.equals("BP08")) { // Language
							contentLlyt.addView(new LanguageLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("DP05")) { // AGPS domain and port
							contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"DP05",getResources().getString(R.string.title_agps_doamin_port),""));
						} else if (Items.get(0).CmdKey.equals("BP06")) { // speed limit
							contentLlyt.addView(new SendTextLinearLayout(context,"BP06",getResources().getString(R.string.title_speed_limit),""));
						} else if (Items.get(0).CmdKey.equals("SD01")) { // static speed
							contentLlyt.addView(new StaticSpeedLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("DP03")) { // heart package
							contentLlyt.addView(new HeartPackageLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("DP04")) { // Gsensor
							contentLlyt.addView(new GsensorLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("BP07")) { // 数据上传时间
							contentLlyt.addView(new WorkModePickerLayout(context,"BP07",""));
						}else if (Items.get(0).CmdKey.equals("WP12")) { // work model
							contentLlyt.addView(new WorkModelLinearLayout(context,0));
						}else if (Items.get(0).CmdKey.equals("BP84")) { // work model
							contentLlyt.addView(new WorkModelLinearLayout(context,1));
						} else if (Items.get(0).CmdKey.equals("BP85")) { // anti tamper
							contentLlyt.addView(new AntiTamperLinearLayout(context,"BP85"));
						} else if (Items.get(0).CmdKey.equals("BP88")) { // carOnlineGpsUploadTime 休眠 数据实时上传
							contentLlyt.addView(new WorkModePickerLayout(context,"BP88",getResources().getString(R.string.title_data_upload_time)));
						}else if (Items.get(0).CmdKey.equals("WP02")) { // carOnlineGpsUploadTime
							contentLlyt.addView(new UploadTimeInternalLinearLayout(context,"WP02",getResources().getString(R.string.title_upload_time),""));
						}else if (Items.get(0).CmdKey.equals("WP03")) { // carOfflineGpsUploadTime
							contentLlyt.addView(new UploadTimeInternalLinearLayout(context,"WP03",getResources().getString(R.string.title_upload_time),""));
						}else if (Items.get(0).CmdKey.equals("WP10")) { // all sms revice switch 短信开关
							contentLlyt.addView(new AllSmsReviceSwitchLinearLayout(context));
						}else if (Items.get(0).CmdKey.equals("2716")) { // auto protect switch
							contentLlyt.addView(new AutonProtectSwitchLinearLayout(context));
						} else if (Items.get(0).CmdKey.equals("8103_0010")) { //Set APN
							contentLlyt.addView(new EditTextLinearLayout(context,"8103_0010",getResources().getString(R.string.title_data_APN),""));
						} else if (Items.get(0).CmdKey.equals("8103_0013")) { // 主服务器IP域名及端口号
							contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"8103_0013",getResources().getString(R.string.title_domain_port),""));
						} else if (Items.get(0).CmdKey.equals("8103_0048")) { // 监控平台电话号码
							contentLlyt.addView(new EditTextLinearLayout(context,"8103_0048",getResources().getString(R.string.title_data_MonitorPhone),""));
						} else if (Items.get(0).CmdKey.equals("8103_0083")) { // 设置车牌号
							contentLlyt.addView(new EditTextLinearLayout(context,"8103_0083",getResources().getString(R.string.title_data_PlateNo),""));
						} else if (Items.get(0).CmdKey.equals("8103_F000")) { // 工作模式
							contentLlyt.addView(new BuBiaoWorkModeLayout(context));
						} else if (Items.get(0).CmdKey.equals("8103_F000_1")) { // 休眠数据上传时间间隔
							contentLlyt.addView(new WorkModePickerLayout(context,"8103_F000_1",""));
						} else if (Items.get(0).CmdKey.equals("8103_F000_0")) { // 实时上传
							contentLlyt.addView(new WorkModePickerLayout(context,"8103_F000_0",""));
						} else if (Items.get(0).CmdKey.equals("8103_F000_2")) {
							contentLlyt.addView(new WorkModePickerLayout(context,"8103_F000_2",""));
						} else if (Items.get(0).CmdKey.equals("8103_F000_3")) {
							contentLlyt.addView(new WorkModeAlarmLayout(context));
						} else if (Items.get(0).CmdKey.equals("8103_F002")) {  // 防拆报警
							contentLlyt.addView(new AntiTamperLinearLayout(context,"8103_F002"));
						} else if (Items.get(0).CmdKey.equals("8103_F003")) {
							contentLlyt.addView(new VibrateAlarmLinearLayout(context,"8103_F003"));
						} else if (Items.get(0).CmdKey.equals("8103_F004")) {
							contentLlyt.addView(new SmsAlarmLinearLayout(context,"8103_F004"));
						} else if (Items.get(0).CmdKey.equals("8105_4")) {
							contentLlyt.addView(new RebootLinearLayout(context,"8105_4"));
						} else if (Items.get(0).CmdKey.equals("8103_0029")) {//缺省时间汇报间隔
							contentLlyt.addView(new EditTextLinearLayout(context,"8103_0029","缺省时间汇报间隔",""));
						} else if (Items.get(0).CmdKey.equals("8103_0055")) {//设置最高速度
							contentLlyt.addView(new AgpsDomainPortLinearLayout(context,"8103_0055","设置最高速度",""));
						} else if (Items.get(0).CmdKey.equals("8103_0084")) {//设置车牌颜色
							contentLlyt.addView(new BuBiaoPlateColorLayout(context));
						} else if (Items.get(0).CmdKey.equals("8501")) {//断油控制
							contentLlyt.addView(new OilInterruptLinearLayout(context,2));
						} else if (Items.get(0).CmdKey.equals("8103_F001")) {//设置电池低压阀值
							contentLlyt.addView(new EditTextLinearLayout(context,"8103_F001","设置电池低压阀值",""));
						} else if (Items.get(0).CmdKey.equals("8103_0049")) {//设置SOS号码
							contentLlyt.addView(new EditTextLinearLayout(context,"8103_0049","设置SOS号码",""));
						} else if (Items.get(0).CmdKey.equals("8105_5")) {//恢复车辆默认值
							contentLlyt.addView(new FactoryDefaultLinearLayout(context,"8105_5"));
						}
						// Hands the new list to the adapter only after the first panel has been
						// added.
						mCommandListAdapter.notifyDataSetChanged(Items);
					}
				}
				// Checked separately from the State_0 branch. State_100 is reported with the
				// device_model_no_cmd_list message, and any other state shows nothing.
				if (mSelectCmdDAL.returnState() == Constant.State_100) {
					Toast.makeText(CommandListActivity.this, getResources().getString(R.string.device_model_no_cmd_list), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Only an exact "NetworkError" result reaches this toast. In that case Items and
				// the adapter stay as they were.
				Toast.makeText(CommandListActivity.this, getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
