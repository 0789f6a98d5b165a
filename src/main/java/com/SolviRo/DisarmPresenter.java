/*
 * Sends the arm/disarm command (key "0006") for the stored device and shows the outcome. It also
 * reads the device's command list to tell the view whether that command is present. sendCmd and
 * getCmd each cancel any earlier task of their own kind, then start a new AsyncTask. That task
 * runs the network call in the background and passes the result to IDisarmView on the main thread.
 * The device number is read from SharedPreferencesUtils on every call, not fixed at construction.
 */
package com.SolviRo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.EvvoNix.SelectCmdDAL;
import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CmdListReturnModel;
import com.QuavaTia.CmdReturnModel;
import com.QuavaTia.CommandModel;
import com.QuavaTia.SetCommandModel;
import com.NorroRen.IDisarmView;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 一键布防 撤防
 *
 */
public class DisarmPresenter implements IDisarmPresenter {
    private boolean isDebug = true;
    private String TAG = "DisarmPresenter";
    private Context mContext;
    private IDisarmView mDisarmView;
    private SendCommandDAL mSendCommandDAL;
    /**
     * Reused by every send: CmdKey is set once in the constructor, while DeviceNumber is refreshed
     * by each sendCmd.
     */
    private CommandModel mCommandModel;
    private Async async;
    private int mDeviceId = -1;
    /**
     * Remembered by sendCmd so that Async.onPostExecute can choose which text to show after a
     * successful send.
     */
    private int mState = 0;
    private SetCommandModel setCommandModel;
    /**
     * Holds the list from the most recent successful command query, overwritten by each CmdAsync.
     */
    private List<CmdReturnModel> Items;
    private SelectCmdDAL mSelectCmdDAL;
    private CmdListReturnModel mCmdListReturnModel;
    private CmdAsync mCmdAsync;

    public DisarmPresenter(Context context, IDisarmView disarmView) {
        this.mContext = context;
        this.mDisarmView = disarmView;
        this.mSendCommandDAL = new SendCommandDAL();
        this.mCommandModel = new CommandModel();
        // CmdAsync searches the returned command list for this same key, so both places must use
        // one value.
        mCommandModel.CmdKey = "0006";

        this.setCommandModel = new SetCommandModel();
    }

    @Override
    public void sendCmd(int deviceId, int state) {
        this.mDeviceId = deviceId;
        this.mState = state;
        // Reading the number here, not in the constructor, picks up a device switched since the
        // presenter was made.
        this.mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(this.mContext);
        if (async != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an older send
            // never reports over a newer one.
            async.cancel(true);
        }
        async = new Async();
        // Each call gets a new cached pool, so this task does not queue behind others on
        // AsyncTask's default serial executor.
        async.executeOnExecutor(Executors
                .newCachedThreadPool());
    }

    @Override
    public void getCmd() {
        setCommandModel.DeviceNumber = SharedPreferencesUtils
                .getDeviceNumber(mContext);

        if (mCmdAsync != null) {
            mCmdAsync.cancel(true);
            mCmdAsync = null;
        }
        mCmdAsync = new CmdAsync();
        mCmdAsync.executeOnExecutor(Executors
                .newCachedThreadPool());
    }

    /**
     * Sends mCommandModel off the main thread, then maps the DAL's reply state to a toast and view
     * update.
     */
    class Async extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            debug("mCommandModel:"+mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            debug("result:"+result);
            // The state comes from the shared mSendCommandDAL, which was filled by the sendCommand
            // call just made.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.settings_success), Toast.LENGTH_LONG)
                        .show();

                // Only state 1 passes 1; any other state passes 2. For example, sendCmd(id, 0)
                // followed by success gives updateDisarmText(2).
                mDisarmView.updateDisarmText(mState==1?1:2);
            } else if (state == Constant.State_1800) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.device_offline), Toast.LENGTH_LONG)
                        .show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(
                        mContext,
                        mContext.getResources()
                                .getString(R.string.down_timeout),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.settings_fail), Toast.LENGTH_LONG)
                        .show();
            } else if (state == Constant.State_7 && SharedPreferencesUtils.getDeviceModel(mContext)==177) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG)
                        .show();
            }
            debug("state:"+state);
        }
    }

    class CmdAsync extends AsyncTask<String, String, String> {
        /**
         * Each task starts with its own false flag, so a result from an earlier query does not
         * carry over.
         */
        boolean isFlag = false;
        // Each query keeps its own DAL, so a cancelled one still running cannot replace the reply
        // that the newer one reads.
        SelectCmdDAL mSelectCmdDAL;
        @Override
        protected String doInBackground(String... params) {
            mSelectCmdDAL = new SelectCmdDAL();
            debug("setCommandModel:"+setCommandModel);
            return mSelectCmdDAL.selectCmd(setCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // On "NetworkError" nothing is done and the view keeps its current state.
            if ("NetworkError".equals(result)) {
            } else {
                debug("mSelectCmdDAL.returnState():"+mSelectCmdDAL.returnState());
                if (mSelectCmdDAL.returnState() == Constant.State_0) {
                    Items = mSelectCmdDAL.returnCmdListReturnModel().Result;
                    if (Items != null && Items.size() > 0) {
                        for(CmdReturnModel item : Items){
                            // The first entry with key "0006" sets the flag and ends the loop. A
                            // list without it reports false.
                            if(item.CmdKey.equals("0006")){
                                isFlag = true;
                            break;
                            }
                        }
                        debug("isFlag:"+isFlag);
                        // Called only for a non-empty list. An empty or null list under State_0
                        // leaves the view unchanged.
                        mDisarmView.updateDisarmUi(isFlag);
                    }
                }
                // State_100 is treated as "no commands", so the view is told the command is
                // absent.
                if (mSelectCmdDAL.returnState() == Constant.State_100) {
                    mDisarmView.updateDisarmUi(false);
                }
            }

        }
    }

    /**
     * Logs under TAG only while isDebug is true.
     */
    private void debug(String str) {
        if (isDebug) {
            Log.i(TAG, str);
        }
    }
}
