/*
 * Builds the organisation tree from data held by a bound AccountService. onResume registers a
 * receiver for two broadcasts and binds the service, and onPause undoes both, so lists arrive only
 * while the screen is in front. An account-list broadcast makes the receiver fetch the beans over
 * the binder, turn them into sorted and visible nodes on a background thread, and hand both node
 * lists to the adapter on the main thread. A no-sub-account broadcast swaps the tree for an empty
 * view, and the back key and onClick both lead to DeviceListHostActivity.
 */
package com.SylaLia;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Thinkrace_Car_Machine_MultList.Node;
import com.Thinkrace_Car_Machine_MultList.TreeHelper;
import com.Thinkrace_Car_Machine_MultList.TreeListViewAdapter;
import com.ZalbeLia.AccountService;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.SysApplication;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.galneRex.IAccountService;
import com.galneRex.MyNodeBean;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 组队界面-包含多层级账号详情信息界面
 * Shows the organisation tree supplied by AccountService. Picking a node makes it the current
 * organisation and opens the device list.
 */
public class PacketActivity extends BaseActivity {
    private Context context;
    /**
     * Holds the beans from the last account-list broadcast; node clicks are accepted only at
     * positions below its size.
     */
    private List<MyNodeBean> mDatasList;
    private Intent mAccountIntent;
    private IntentFilter mIntentFilter;
    private CustomReceiver mCustomReceiver;
    /**
     * Set in onServiceConnected and cleared on disconnect; the receiver skips list broadcasts
     * while it is null.
     */
    private IAccountService mIAccountService;

    private TreeListViewAdapter mAdapter;
    private ListView mTree;
    private LinearLayout contentEmptyLlyt;

    private boolean isDebug = true;
    private String TAG = "PacketActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.packet_view);
        super.onCreate(savedInstanceState);
        context = this;
        // The title starts as the saved current organisation name, and a node click replaces it
        // with the chosen one.
        titleTv.setText(SharedPreferencesUtils.getCurSelectOrgName(context));
        mDatasList = new ArrayList<MyNodeBean>();
        mAccountIntent = new Intent(this, AccountService.class);
        AppManager.getAppManager().addActivity(this);// 加入栈统一管理
        mIntentFilter = new IntentFilter();
        // The two actions below are the only ones the receiver handles.
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.account_list"); // 有子账号时收到广播
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.no_sub_account_list");// 没有子账号时收到广播
        mCustomReceiver = new CustomReceiver();
        mTree = (ListView) findViewById(R.id.id_tree);
        contentEmptyLlyt = (LinearLayout) findViewById(R.id.content_empty_llyt);
        mAdapter = new TreeListViewAdapter<MyNodeBean>(mTree, this);
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Ignores positions at or past the list size, including every click while no list
                // has arrived yet.
                if(position < mDatasList.size()){
                    // Push is stopped before the chosen id and name are saved and set again after,
                    // so setPush runs once the new selection is stored.
                    SysApplication.getInstance().stopJPush();
                    titleTv.setText(getResources().getString(R.string.selected_account_name) + node.getName());
                    SharedPreferencesUtils.saveCurSelectOrgId(PacketActivity.this.context, node.getId());//保存当前所选择的组织ID
                    SharedPreferencesUtils.saveCurSelectOrgName(PacketActivity.this.context, node.getName());//保存当前所选组织名称
                    SysApplication.getInstance().setPush();
                    ToolsClass.startNewAcyivity(PacketActivity.this, DeviceListHostActivity.class);
                    finish();
                }
            }

            @Override
            public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
            }
        });
        mTree.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        // The device list opens first, then BaseActivity's onClick handles the same view.
        ToolsClass.startNewAcyivity(this, DeviceListHostActivity.class);
        super.onClick(view);
    }

    @Override
    protected String getActivityTitle() {
        // Uses the saved user name after the selected-account prefix, or the first-title string
        // when no name is saved.
        if (!SharedPreferencesUtils.getUserName(this).equals("")) {
            return getResources().getString(R.string.selected_account_name) + SharedPreferencesUtils.getUserName(this);
        } else {
            return getResources().getString(R.string.Packet_FirstTitle);
        }
    }


    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause; each resume registers and binds again after the previous pause
        // released them.
        registerReceiver(mCustomReceiver, mIntentFilter);
        bindService(mAccountIntent, mAccountServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mCustomReceiver);
        unbindService(mAccountServiceConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled so a tree update that completes after destroy skips the adapter.
        mAdapter = null;
        AppManager.getAppManager().finishActivity(this);// 从栈里面移除
    }

    /**
     * 控制键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the device list and finishes, and the key is still passed on to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToolsClass.startNewAcyivity(this, DeviceListHostActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 自定义广播
    public class CustomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.evverix.zhichexing.intent.action.account_list")) {
                // Broadcasts that arrive before the service is bound are dropped, since
                // mIAccountService is set only in onServiceConnected.
                if (mIAccountService != null) {
                    // The old beans are cleared before the new ones are added, so the list never
                    // holds two fetches.
                    mDatasList.clear();
                    try {
                        mDatasList.addAll(mIAccountService.getMyNodeBeanList());
                        // Fetched again over the binder for the tree build, separately from the
                        // copy kept in mDatasList.
                        final List<MyNodeBean> allList = mIAccountService.getMyNodeBeanList();
                        debug("allList:" + allList.size() );
                        // An empty list leaves the tree as it was.
                        if (allList != null && allList.size() > 0) {
                            new AsyncTask<String, String, List<Node>>() {
                                protected List<Node> allNodes;
                                protected List<Node> nodes;

                                @Override
                                protected List<Node> doInBackground(String... params) {
                                    // Sorting and filtering run off the main thread; both lists
                                    // are kept in fields so onPostExecute can pass them together.
                                    allNodes = TreeHelper.getSortedNodes(allList, 1);
                                    nodes = TreeHelper.filterVisibleNode(allNodes);
                                    return allNodes;
                                }

                                @Override
                                protected void onPostExecute(List<Node> result) {
                                    if (result != null && result.size() > 0) {
                                        // The adapter is updated on the main thread, and only
                                        // while it has not been nulled by onDestroy.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mAdapter != null) {
                                                    mAdapter.update(allNodes, nodes);
                                                }
                                            }
                                        });
                                    }
                                }
                            }.executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("cn.evverix.zhichexing.intent.action.no_sub_account_list")) {
                // Hides the tree and shows the empty layout instead.
                mTree.setVisibility(View.GONE);
                contentEmptyLlyt.setVisibility(View.VISIBLE);
            }

        }
    }

    private ServiceConnection mAccountServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Turns the binder into the IAccountService interface the receiver uses to fetch the
            // node list.
            mIAccountService = IAccountService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so later broadcasts skip the fetch until the service connects again.
            mIAccountService = null;
        }
    };

    private void debug(String msg){
        // Writes to Log.i under TAG only while isDebug is true.
        if (isDebug) Log.i(TAG, msg);
    }
}
