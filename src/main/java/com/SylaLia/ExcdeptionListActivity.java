/*
 * Hosts the alarm-list fragment in the BaseActivity frame and drives it only through broadcasts.
 * Toggling the delete button sends one of two actions that show or hide the rows' delete icons,
 * and a successful delete sends a third that makes the list reload. Deletions come in through
 * deleteAlarmMsg, run on a background task, and report failure by toast.
 */
package com.SylaLia;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.CalriNex.AlarmTypeDialog;
import com.QualeRo.AlarmMessageFragment;
import com.EvvoNix.DeleteAlarmMsgDAL;
import com.QuavaTia.DeleteAlarmMsgModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 报警消息: the selected device's alarms (AlarmMessageFragment). The right icon
 * opens the alarm-type filter (AlarmTypeDialog). The delete button shows the rows' delete icons
 * (delete_device_alarm_message) and hides them again (hide_delete); a row's icon deletes that
 * message through DeleteAlarmMsgDAL and the list reloads (device_alarm_message).
 */
public class ExcdeptionListActivity extends BaseActivity {

    private Context context;
    private TextView deleteTv;
    /**
     * Whether delete mode is on; each tap on deleteTv flips it and picks both the label and the
     * broadcast.
     */
    private boolean isDelete = false;
    private DeleteAlarmMsgDAL deleteAlarmMsgDAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_excdeption_list);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        setIcon(R.drawable.alarm_type_icon);
        deleteTv = (TextView) findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(this);
        // Added here: the title bar's layout is set before super.onCreate, too early for a <fragment> tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.alarm_message_flyt, new AlarmMessageFragment()).commit();
        }
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.alarm_message_title);
    }

    @Override
    protected void onClickForRightIv() {
        new AlarmTypeDialog(context, R.style.dialog).show();
    }

    @Override
    public void onClick(View view) {
        if (view == deleteTv) {
            // Flipped first, so the label and the broadcast both follow the new mode.
            isDelete = !isDelete;
            deleteTv.setText(isDelete ? R.string.alarm_delete_done : R.string.alarm_delete);
            sendBroadcast(new Intent(isDelete ? "cn.evverix.zhichexing.intent.action.delete_device_alarm_message"
                    : "cn.evverix.zhichexing.intent.action.hide_delete"));
        } else {
            // Any other view falls through to BaseActivity's handling.
            super.onClick(view);
        }
    }

    /** A row's delete icon (ExcdeptionListAdapter): deletes that alarm message. */
    public void deleteAlarmMsg(int id) {
        DeleteAlarmMsgModel deleteAlarmMsgModel = new DeleteAlarmMsgModel();
        deleteAlarmMsgModel.Id = id;
        // Each call builds a new cached thread pool, so several deletes run independently and
        // finish in no set order.
        new AsyncDeleteAlarmMsg().executeOnExecutor(Executors.newCachedThreadPool(), deleteAlarmMsgModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app-wide activity stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    //删除报警信息线程
    class AsyncDeleteAlarmMsg extends AsyncTask<DeleteAlarmMsgModel, String, String> {
        @Override
        protected String doInBackground(DeleteAlarmMsgModel... models) {
            // Kept in the field because onPostExecute reads returnState from this same DAL after
            // the call.
            deleteAlarmMsgDAL = new DeleteAlarmMsgDAL();
            return deleteAlarmMsgDAL.deleteAlarmMsg(models[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // s must be non-null; only the NetworkError string marks a transport failure, and
            // anything else means the server answered.
            if (!s.equals("NetworkError")) {
                // State_0 marks success; the reload broadcast makes the fragment fetch the list
                // again rather than removing the row here.
                if (deleteAlarmMsgDAL.returnState() == Constant.State_0) {
                    sendBroadcast(new Intent("cn.evverix.zhichexing.intent.action.device_alarm_message"));
                } else {
                    Toast.makeText(context, getResources().getString(R.string.alarm_delete_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
