/*
 * Shows the account's devices in a pull-to-refresh expandable list that is loaded page by page
 * from a data-access call on a background AsyncTask. Four triggers start a load: onResume (through
 * update), each change in the search box, a pull from the start and a pull from the end. Each
 * trigger cancels the running task and starts a new one. deviceListForGroupModel holds the shared
 * request state: page and Key are set on the UI thread and read by the task. The task's
 * onPostExecute merges the result into the list, toggles the empty view, broadcasts the device
 * count and ends the refresh animation.
 */
package com.QualeRo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SylaLia.LoginActivity;
import com.SybeLia.DeviceListForGroupExpandableListAdapter;
import com.EvvoNix.DeviceListForGroupDAL;
import com.QuavaTia.DeviceListForGroupListModel;
import com.QuavaTia.DeviceListForGroupModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
import com.QuavaTia.DeviceListForGroupReturnModelListModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public class AllDeviceListFragment extends Fragment {
    /**
     * Gates the logging in debug(); when false, debug() does nothing.
     */
    private boolean isDebug = true;
    private String TAG = AllDeviceListFragment.class.getSimpleName();

    /**
     * Captured in onCreate and used by the task's onPostExecute as the Context for toasts,
     * preferences, the login Intent and the broadcast.
     */
    private Activity mActivity;

    // 下拉刷新
    private PullToRefreshExpandableListView deviceExpandableListView;
    /**
     * Built in initView over the same list object that onPostExecute fills; update(null) shows
     * nothing, and update(list) shows the list.
     */
    private DeviceListForGroupExpandableListAdapter deviceListForGroupExpandableListAdapter;
    /**
     * Request parameters for every load: page selects the page and Key the search text.
     */
    private DeviceListForGroupModel deviceListForGroupModel;
    private DeviceListForGroupDAL deviceListForGroupDAL;

    /**
     * onPostExecute keeps this at no more than one group: the first response's Result becomes
     * group 0, and later pages append their devices to it.
     */
    private List<DeviceListForGroupReturnModelListModel> deviceListForGroupReturnModelListModelList;
    /**
     * Latest response, also read for StatInfo.Total in the broadcast; update() nulls it, so a load
     * that then fails broadcasts a count of 0.
     */
    private DeviceListForGroupReturnModel deviceListForGroupReturnModel;
    /**
     * The only task whose onPostExecute should run; every trigger cancels it and replaces it.
     */
    private AsyncDeviceListForGroup asyncDeviceListForGroup;

    // 搜索
    private EditText Devicelisthost_SearchEditText;
    private ImageView Devicelisthost_Search;

    /**
     * Decided in onPostExecute from the list contents; onPause resets it.
     */
    private boolean isHasData = false;

    // 没数据的时候显示
    private LinearLayout emptyLlyt;
    private TextView emptyTv;
    private RelativeLayout searchRllyt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // These are created before any view exists, so update() and the handlers in initView
        // always find them non-null.
        asyncDeviceListForGroup = new AsyncDeviceListForGroup();
        deviceListForGroupDAL = new DeviceListForGroupDAL();
        deviceListForGroupModel = new DeviceListForGroupModel();
        deviceListForGroupReturnModel = new DeviceListForGroupReturnModel();
        deviceListForGroupReturnModelListModelList = new ArrayList<DeviceListForGroupReturnModelListModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the empty view, the search box and the pull-to-refresh list that
        // initView looks up.
        return inflater.inflate(R.layout.user_list_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Reloads from scratch by clearing the empty view, the stored response, the list and the
     * adapter. It needs initView to have run, because emptyLlyt is used without a null check.
     * onResume comes after onViewCreated, so that holds.
     */
    public void update() {
        if (emptyLlyt.getVisibility() != View.GONE) {
            emptyLlyt.setVisibility(View.GONE);
        }
        if (deviceListForGroupReturnModel != null) {
            // With no stored response, a failed reload broadcasts 0 rather than the old total.
            deviceListForGroupReturnModel = null;
        }
        if (asyncDeviceListForGroup != null) {
            // A task cancelled with cancel(true) gets onCancelled instead of onPostExecute, so its
            // result never reaches the list.
            asyncDeviceListForGroup.cancel(true);
            asyncDeviceListForGroup = null;
        }
        if (deviceListForGroupReturnModelListModelList != null) {
            deviceListForGroupReturnModelListModelList.clear();
        }
        if (deviceListForGroupExpandableListAdapter != null) {
            // The adapter shares the list just cleared; update(null) redraws it as empty before
            // the new load arrives.
            deviceListForGroupExpandableListAdapter.update(null);
        }
        if (asyncDeviceListForGroup != null) {
            asyncDeviceListForGroup.cancel(true);
            asyncDeviceListForGroup = null;
        }

        // The list was cleared, so the reload starts again from page 1.
        deviceListForGroupModel.page = 1;
        asyncDeviceListForGroup = new AsyncDeviceListForGroup();
        // A fresh cached pool runs this task on its own thread, not on AsyncTask's default serial
        // executor, so it is not queued behind a cancelled task still blocked on the network.
        asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onResume() {
        super.onResume();
        debug("onResume");
        // Key is left as it was, so returning to the fragment reloads page 1 of the current
        // search.
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        debug("onPause");
        isHasData = false;
    }

    // 初始化控件
    private void initView(View view) {
        emptyLlyt = (LinearLayout) view.findViewById(R.id.content_empty_llyt);
        emptyTv = (TextView) view.findViewById(R.id.content_empty_tv);
        emptyTv.setText(getActivity().getResources().getString(R.string.no_list_device));


        searchRllyt = (RelativeLayout) view.findViewById(R.id.serarchRllyt);

        Devicelisthost_SearchEditText = (EditText) view.findViewById(R.id.Devicelisthost_SearchEditText);
        Devicelisthost_Search = (ImageView) view.findViewById(R.id.Devicelisthost_Search);
        Devicelisthost_SearchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable sr) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every keystroke stores the text as the search key and restarts the query from page
            // 1, which replaces the list. The previous request is cancelled, so only the newest
            // key's result is merged.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deviceListForGroupModel.Key = s.toString();
                deviceListForGroupModel.page = 1;

                // The search icon is hidden while the box holds text and shown again when it is
                // empty.
                if (s.toString().length() > 0) {
                    Devicelisthost_Search.setVisibility(View.INVISIBLE);
                } else {
                    Devicelisthost_Search.setVisibility(View.VISIBLE);
                }

                try {
                    // A cancelled task's onPostExecute does not run, so a late reply for an older
                    // key is dropped.
                    asyncDeviceListForGroup.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                asyncDeviceListForGroup = new AsyncDeviceListForGroup();
                asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        deviceExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.pull_refresh_expandable_list);
        // BOTH enables pull from the start, which resets to page 1, and pull from the end, which
        // asks for the next page.
        deviceExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A null indicator removes the expand and collapse arrows from the group rows.
        deviceExpandableListView.getRefreshableView().setGroupIndicator(null);
        deviceExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                Log.e("qob", "onRefresh mode:" + refreshView.getCurrentMode());

                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // 下拉刷新
                    deviceListForGroupModel.Key = null;
                    deviceListForGroupModel.page = 1;
                    // Clearing the box can also trigger the TextWatcher, which then starts its own
                    // load with Key set to the empty text. The cancel below replaces that load.
                    Devicelisthost_SearchEditText.setText("");
                    if (Devicelisthost_SearchEditText.isFocused()) {
                        Devicelisthost_SearchEditText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(Devicelisthost_SearchEditText.getWindowToken(), 0);
                    }

                    if (deviceListForGroupReturnModelListModelList != null) {
                        deviceListForGroupReturnModelListModelList.clear();
                        // The adapter is always set here: it is assigned later in this same
                        // initView, before any pull can happen.
                        deviceListForGroupExpandableListAdapter.update(null);
                    }
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // 上拉加载
                    deviceListForGroupModel.page += 1;
                    if (Devicelisthost_SearchEditText.isFocused()) {
                        Devicelisthost_SearchEditText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(Devicelisthost_SearchEditText.getWindowToken(), 0);
                    }
                }

                if (asyncDeviceListForGroup != null) {
                    asyncDeviceListForGroup.cancel(true);
                }

                // Each pull runs a new task on its own thread pool, like update().
                asyncDeviceListForGroup = new AsyncDeviceListForGroup();
                asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        // The adapter receives the list object itself, so the later clear, add and addAll calls on
        // that list change what it shows.
        deviceListForGroupExpandableListAdapter = new DeviceListForGroupExpandableListAdapter(getActivity(),
                deviceListForGroupReturnModelListModelList);
        deviceExpandableListView.getRefreshableView().setAdapter(deviceListForGroupExpandableListAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void sort() {
        // 排序：当前选择的数据 > 在线离线
        if (deviceListForGroupReturnModelListModelList == null) {
            return;
        }
        for (DeviceListForGroupReturnModelListModel deviceListForGroupReturnModelListModel : deviceListForGroupReturnModelListModelList) {
            Collections.sort(deviceListForGroupReturnModelListModel.DeviceList, new Comparator<DeviceListForGroupListModel>() {
                public int compare(DeviceListForGroupListModel arg0, DeviceListForGroupListModel arg1) {
                    int flag = 0;
                    // 当前选择排在第一
                    flag = (arg0.DeviceNumber.equals(SharedPreferencesUtils.getImei(mActivity)) ? 0 : 1) - (arg1.DeviceNumber.equals(SharedPreferencesUtils.getImei(mActivity)) ? 0 : 1);

                    if (flag != 0) {
                        flag = (arg0.DeviceNumber.equals(SharedPreferencesUtils.getImei(mActivity)) ? 0 : 1) - (arg1.DeviceNumber.equals(SharedPreferencesUtils.getImei(mActivity)) ? 0 : 1);
                    } else {
                        flag = (arg0.Status == 1 || arg0.Status == 2 || arg0.Status == 5 ? 0 : 1) - (arg1.Status == 1 || arg1.Status == 2 || arg1.Status == 5 ? 0 : 1);
                    }

                    return flag;
                }
            });
        }
    }

    class AsyncDeviceListForGroup extends AsyncTask<String, String, String> {
        // Each task keeps its own DAL, so a cancelled task still running cannot swap the one
        // that this task's onPostExecute reads.
        private DeviceListForGroupDAL deviceListForGroupDAL;

        @Override
        protected String doInBackground(String... params) {
            deviceListForGroupDAL = new DeviceListForGroupDAL();
            return deviceListForGroupDAL.DeviceListForGroup(deviceListForGroupModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The DAL returns the literal "NetworkError" for a failed request; any other result is
            // judged by returnState().
            if (!"NetworkError".equals(result)) {
                if (deviceListForGroupDAL.returnState() == Constant.State_0) {
                    // Page 1 replaces the list, and any later page appends to it.
                    if (deviceListForGroupModel.page == 1) {
                        deviceListForGroupReturnModelListModelList.clear();
                    }
                    deviceListForGroupReturnModel = deviceListForGroupDAL.returnDeviceListForGroupReturnModel();
                    // A success with no Result adds nothing, so after a page 1 load the list stays
                    // empty and the empty view is shown.
                    if (deviceListForGroupReturnModel != null && deviceListForGroupReturnModel.Result != null) {
                        if (deviceListForGroupReturnModelListModelList.size() > 0) {
                            DeviceListForGroupReturnModelListModel tReturnM = deviceListForGroupReturnModelListModelList.get(0);
                            // Example: page 1 returns 10 devices, which become group 0. Page 2
                            // returns 10 more, and they are appended to group 0's DeviceList,
                            // making 20. Group 0 is the first response's Result object itself, so
                            // that object is changed in place.
                            tReturnM.DeviceList.addAll(deviceListForGroupReturnModel.Result.DeviceList);
                        } else {
                            deviceListForGroupReturnModelListModelList.add(deviceListForGroupReturnModel.Result);
                        }
                        deviceListForGroupExpandableListAdapter.update(deviceListForGroupReturnModelListModelList);
                        // The single group is expanded after each merge so its devices stay
                        // visible.
                        deviceExpandableListView.getRefreshableView().expandGroup(0);
                    }
                } else if (deviceListForGroupDAL.returnState() == Constant.State_100) {
                    String tErrorMessage = deviceListForGroupDAL.returnMessage();
                    // Only a State_100 message that contains the forced-offline phrase is acted
                    // on; any other State_100 reply changes nothing.
                    if (tErrorMessage != null && tErrorMessage.contains("您已被迫下线")) {
                        Toast.makeText(mActivity, "您的帐号在另一地点登录，您已被迫下线!", Toast.LENGTH_SHORT).show();
                        // The stored organisation, device number, device name and login flag are
                        // cleared before every activity is finished, so the login screen starts
                        // without a selected device.
                        SharedPreferencesUtils.saveCurSelectOrgId(mActivity, "");
                        SharedPreferencesUtils.saveDeviceNumber(mActivity, "");
                        SharedPreferencesUtils.saveDeviceName(mActivity, "");
                        SharedPreferencesUtils.saveLoginSuccess(mActivity, false);

                        AppManager.getAppManager().finishAllActivity();
                        Intent tintent = new Intent(mActivity, LoginActivity.class);
                        startActivity(tintent);
                    }
                }
            } else {
                Toast.makeText(mActivity, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                // The page that failed is asked for again by the next pull from the end.
                if (deviceListForGroupModel.page > 1) {
                    deviceListForGroupModel.page -= 1;
                }
            }
            // isHasData is decided anew from the list after each load, so an empty result shows
            // the empty view.
            isHasData = false;
            int count = 0;
            if (deviceListForGroupReturnModelListModelList != null) {
                for (DeviceListForGroupReturnModelListModel deviceListForGroupReturnModelListModel : deviceListForGroupReturnModelListModelList) {
                    // Null groups, and groups with a null or empty DeviceList, do not count as
                    // data. Example: one group holding 3 devices sets isHasData to true.
                    if (deviceListForGroupReturnModelListModel != null && deviceListForGroupReturnModelListModel.DeviceList != null) {
                        if (deviceListForGroupReturnModelListModel.DeviceList.size() > 0) {
                            isHasData = true;
                            count += deviceListForGroupReturnModelListModel.DeviceList.size();
                        }
                    }
                }
            }
            if(!isHasData){
                // Clears the adapter and shows the empty view whenever no group holds a device,
                // including after a network error that follows update().
                deviceListForGroupExpandableListAdapter.update(null);

                if (emptyLlyt.getVisibility() != View.VISIBLE) {
                    emptyLlyt.setVisibility(View.VISIBLE);
                }
            }else{
                if (emptyLlyt.getVisibility() != View.GONE) {
                    emptyLlyt.setVisibility(View.GONE);
                }
            }
            // The count is the server's StatInfo.Total from the latest response, not the list
            // size. After a network error that did not follow update(), the previous response's
            // total is sent again.
            Intent intent = new Intent("cn.evverix.zhichexing.intent.action.all_device_change");
            if (deviceListForGroupReturnModel != null && deviceListForGroupReturnModel.Result != null && deviceListForGroupReturnModel.Result.StatInfo != null) {
                intent.putExtra("deviceCount", deviceListForGroupReturnModel.Result.StatInfo.Total);
            } else {
                intent.putExtra("deviceCount", 0);
            }
            mActivity.sendBroadcast(intent);
            // Runs on every path, including errors and the forced-offline path, so the pull
            // indicator always stops.
            deviceExpandableListView.onRefreshComplete();
        }
    }

    /**
     * Logs at info level under the class's simple name.
     */
    private void debug(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
}
