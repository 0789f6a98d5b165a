/*
 * Loads the sub-account list once per service instance and hands it to bound clients through the
 * IAccountService binder. onCreate creates the shared list and starts one background request
 * through SubUsersDAL. On the main thread, each returned SubUsersModel becomes a MyNodeBean built
 * from Id, ParentId and OrgName. A broadcast then reports either that entries arrived or that none
 * came back. getMyNodeBeanList reads that same list, so a client that calls before the request
 * finishes gets an empty list.
 */
package com.ZalbeLia;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.EvvoNix.SubUsersDAL;
import com.QuavaTia.SetSubUsersModel;
import com.QuavaTia.SubUsersModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.galneRex.IAccountService;
import com.galneRex.MyNodeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 获取子账号服务
 */

public class AccountService extends Service {

    private static final String TAG = "AccountService";
    private boolean mIsOpen= true;

    private SetSubUsersModel setSubUsersModel;

    /**
     * Binder that onBind hands to clients; its one method reads mDatasList, which only parseData's
     * onPostExecute fills.
     */
    private IAccountService.Stub iIAccountService = new IAccountService.Stub() {
        @Override
        public List<MyNodeBean> getMyNodeBeanList() throws RemoteException {
            return mDatasList;
        }
    };

    private boolean isFirst=true;
    @Override
    public boolean onUnbind(Intent intent) {
        debug("onUnbind");
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all of them had unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        debug("onRebind"+": "+", ");

        // The returned binder is discarded; rebinding clients get the binder the system cached
        // from the first onBind.
        onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before parseData so onPostExecute always has a list to append to; entries are
        // only ever added, never cleared.
        mDatasList=new ArrayList<>();
        setSubUsersModel = new SetSubUsersModel();
        parseData(setSubUsersModel);
    }


    private  void parseData(final SetSubUsersModel subUsersModel){
        final SubUsersDAL subUsersDAL = new SubUsersDAL();
        // Each call builds a new cached thread pool to run this single task.
        new AsyncTask<String, String, String>(){

            @Override
            protected String doInBackground(String... strings) {
                return subUsersDAL.SubUsers(subUsersModel);
            }

            @Override
            protected void onPostExecute(String s) {
                // A "NetworkError" result, or a state other than Constant.State_0, ends here with
                // no broadcast at all.
                if (!"NetworkError".equals(s)) {
                    if (subUsersDAL.returnState() == Constant.State_0) {
                        List<SubUsersModel> list = subUsersDAL.returnReturnSubUsersModel().Result;
                        if (list != null&& list.size() > 0) {
                            for(SubUsersModel subUsersModel:list){
                                mDatasList.add(new MyNodeBean(subUsersModel.Id, subUsersModel.ParentId, subUsersModel.OrgName));
                            }

                            // Once at least one entry was appended, the account_list broadcast
                            // signals that the binder now returns data.
                            if (mDatasList != null && mDatasList.size() > 0) {
                                Intent intent = new Intent("cn.evverix.zhichexing.intent.action.account_list");
                                sendBroadcast(intent);
                            }
                        }
                        else {
                            // isFirst limits the no-sub-account broadcast to one per service
                            // instance.
                            if(isFirst){
                                Intent intent = new Intent("cn.evverix.zhichexing.intent.action.no_sub_account_list");
                                sendBroadcast(intent);
                                isFirst=false;
                            }

                        }
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        debug("onBind ");
        return iIAccountService;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        debug("onStart"+": "+", ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        debug("onDestroy"+": "+", ");
        super.onDestroy();

    }

    private void debug(String value) {
        if (mIsOpen) {
            Log.i(TAG,value);
        }
    }

    /**
     * Shared by the binder method and onPostExecute on the main thread; initialised in onCreate,
     * before any client can bind.
     */
    private List<MyNodeBean> mDatasList;

}
