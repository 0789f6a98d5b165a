/*
 * Shows a list of alarm types fetched from the server, each with a checked flag, and saves the
 * user's choice to shared preferences when the dialog closes. onCreate reads the token and the
 * previously saved model, binds the list to an empty model and starts AsyncExceptionType. Its
 * onPostExecute replaces that model with the server's list, marking every item checked on first
 * use or else copying the saved flags by matching Type. dismiss then stores the model as JSON,
 * along with a comma-joined exclude string built by setExclude.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SybeLia.ExceptionTypeListAdapter;
import com.EvvoNix.ExceptionTypeDAL;
import com.QuavaTia.ExcdeptionTypeModel;
import com.QuavaTia.ReturnExceptionTypeModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.evverix.ecar.R;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;
import java.util.concurrent.Executors;

/**
 * 报警类型
 * 
 */
public class AlarmTypeDialog extends Dialog{
	
	private Context context;
	private TextView confirmTv;
	private ExceptionTypeDAL exceptionTypeDAL;
	private AsyncExceptionType asyncExceptionTypeDAL;
	private ExceptionTypeListAdapter exceptionTypeListAdapter;
	private ListView exceptiontype_ListView;
	private ReturnExceptionTypeModel returnExceptionTypeModel;
	/**
	 * Model read from preferences in onCreate; its flags are copied onto the fresh server list by
	 * matching Type.
	 */
	private ReturnExceptionTypeModel saveReturnExceptionTypeModel;
	private ExcdeptionTypeModel excdeptionTypeModel;
	private Gson gson;
	
	public void setOnClick(DialogOnClick dialogOnClick) {
		this.mDialogOnClick = dialogOnClick;
	}

	public AlarmTypeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AlarmTypeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected AlarmTypeDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm_type);
		setCanceledOnTouchOutside(true);
		exceptiontype_ListView = (ListView) findViewById(R.id.alarm_listview);
		excdeptionTypeModel = new ExcdeptionTypeModel();
		// Writes java.sql.Date fields in their toString form through SQLDateSerializer; this Gson
		// produces the JSON stored in dismiss.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		excdeptionTypeModel.Token =  SharedPreferencesUtils.getAccessToken(context);
		exceptionTypeDAL = new ExceptionTypeDAL();
		asyncExceptionTypeDAL = new AsyncExceptionType();
		returnExceptionTypeModel = new ReturnExceptionTypeModel();
		// Read before the task starts so that onPostExecute can compare the server list against
		// it.
		saveReturnExceptionTypeModel =  new ResolveData().returnReturnExceptionTypeModel(SharedPreferencesUtils.getReturnExceptionTypeModel(context));
		getView();
		asyncExceptionTypeDAL = new AsyncExceptionType();
		// Runs the fetch on a new cached pool; onPostExecute then runs on the main thread, where
		// it can update the adapter.
		asyncExceptionTypeDAL.executeOnExecutor(Executors.newCachedThreadPool());
	}

	private void getView() {
		confirmTv = (TextView) findViewById(R.id.confirm_tv);
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast goes out before the listener is called, and the dismiss that
				// follows also saves the selection.
				Intent intent = new Intent("cn.evverix.zhichexing.intent.action.device_alarm_message");
				context.sendBroadcast(intent);
				if (mDialogOnClick != null) mDialogOnClick.onDialogClick();
				dismiss();
			}
		});
		// Bound to the empty initial model; the list fills only once updateListView receives the
		// server result.
		exceptionTypeListAdapter = new ExceptionTypeListAdapter(context, returnExceptionTypeModel);
		exceptiontype_ListView.setAdapter(exceptionTypeListAdapter);
	}
	
	/**
	 * Joins the Type of every item whose IsCheck is true, comma separated, in list order. Example:
	 * items of Type 2, 5 and 7 with only 2 and 7 checked give "2,7"; with none checked the result
	 * is "-1".
	 */
	private String setExclude(){
        String Exclude = "";boolean isCheck = false;
        for (int i = 0;i< returnExceptionTypeModel.Items.size();i++ ){
            if (returnExceptionTypeModel.Items.get(i).IsCheck == true){
                if ("".equals(Exclude))
                    Exclude = Exclude + returnExceptionTypeModel.Items.get(i).Type+"";
                else
                    Exclude = Exclude + ","+returnExceptionTypeModel.Items.get(i).Type;
                isCheck = true;
            }
        }
        if (!isCheck) Exclude = "-1";
        return Exclude;
    }

	@Override
	public void dismiss() {
		// The dialog closes first, and the saving below runs on every dismiss path, including the
		// confirm button.
		super.dismiss();
		// Until the type list has arrived the model is still the empty initial one, and the saved
		// choices stay as they are.
		if (returnExceptionTypeModel.Items.isEmpty()) return;
		String Exclude = setExclude();
		SharedPreferencesUtils.saveReturnExceptionTypeModel(context, gson.toJson(returnExceptionTypeModel));
		SharedPreferencesUtils.saveExclude(context, Exclude);
	}
	
	class AsyncExceptionType extends AsyncTask<Integer, String, String> {
		@Override
		protected String doInBackground(Integer... params) {
			exceptionTypeDAL = new ExceptionTypeDAL();
			return exceptionTypeDAL.ExceptionType(excdeptionTypeModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// A "NetworkError" result leaves the list as it was and shows the network-error toast.
			if (!result.equals("NetworkError")){
				// Any state other than Constant.State_0 leaves the empty list in place and shows
				// no message.
				if (exceptionTypeDAL.returnState() == Constant.State_0) {	
					returnExceptionTypeModel = exceptionTypeDAL.returnReturnExceptionTypeModel();
					// Any exception while applying flags is only logged, and the list is still
					// shown with whatever flags were set by then.
					try {
						// On the first selection every type starts checked. Later, saved flags are
						// applied, and types absent from the saved list keep the flag the server
						// model gave them.
						if (SharedPreferencesUtils.getIsFirstSelectAlarmType(context)){
							for (int i = 0 ; i< returnExceptionTypeModel.Items.size() ;i++){
								returnExceptionTypeModel.Items.get(i).IsCheck = true;
							}
						}else {
							if (saveReturnExceptionTypeModel.Items.size() > 0){
								for (int i=0;i < saveReturnExceptionTypeModel.Items.size();i++){
									for (int j = 0;j< returnExceptionTypeModel.Items.size();j++){
										if (saveReturnExceptionTypeModel.Items.get(i).Type == returnExceptionTypeModel.Items.get(j).Type){
											returnExceptionTypeModel.Items.get(j).IsCheck = saveReturnExceptionTypeModel.Items.get(i).IsCheck;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					exceptionTypeListAdapter.updateListView(returnExceptionTypeModel);
				}
			}else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs for every result, network errors included, so the all-checked default applies
			// only to the first fetch attempt.
			SharedPreferencesUtils.saveIsFirstSelectAlarmType(context, false);
		}
	}
	
	private DialogOnClick mDialogOnClick;
	
	public interface DialogOnClick{
		void onDialogClick();
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date>
	{
		@Override
		public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonContext) {
			// Emits the string form of java.sql.Date, which is yyyy-mm-dd.
			return new JsonPrimitive(date.toString());
		}
	}
	
	
}
