/*
 * Hosts three device-list fragments (all, online, offline) in a ViewPager with a title indicator,
 * and shows the selected group's name plus a device count in the title. initData builds title and
 * fragment lists in matching order; onResume rebuilds the adapter, shows page 0 and registers a
 * broadcast receiver, and onPause unregisters it and resets the page index. The receiver updates
 * the count only when a broadcast's action matches the visible page, and on a device-selection
 * action it opens a home screen chosen by language and finishes. The back key and the back button
 * take the same route home.
 */
package com.SylaLia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SybeLia.MyFragmentPagerAdapter;
import com.QualeRo.AllDeviceListFragment;
import com.QualeRo.OfflineDeviceListFragment;
import com.QualeRo.OnlineDeviceListFragment;
import com.Thinkrace_Car_Machine_TitleIndicator.MIUITitleIndicator;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.ArrayList;

/**
 * 设备列表，包含所有，在线，离线三个fragment
 */
public class DeviceListHostActivity extends FragmentActivity implements View.OnClickListener {
    // region Field
    private LinearLayout titleLlyt;
    /**
     * Back button area; clicking it goes to a home screen and finishes this activity.
     */
    private LinearLayout backLlyt;
    /**
     * Right title icon, which opens AddDeviceActivity.
     */
    private ImageView rightIv;
    private TextView titleTv;
    /**
     * Tab titles, indexed in step with fragmentList.
     */
    private ArrayList<String> mTitleList;
    private ArrayList<Fragment> fragmentList;
    private MIUITitleIndicator mMIUITitleIndicator;
    private ViewPager explore_pager;

    /**
     * Index of the visible page: 0 all, 1 online, 2 offline, matching the order in initData; the
     * receiver uses it to ignore counts for hidden pages.
     */
    private int mIntPagePosition = 0;
    /**
     * Recreated in every onResume with the same fragment and title lists.
     */
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

    /**
     * Gates the debug helper's logging.
     */
    private boolean isDebug = true;
    private String TAG = "DeviceListHostActivity";
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debug("onCreate");
        this.setContentView(R.layout.activity_device_list_host);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);

        initData();
        initView();
    }

    private void initData() {
        mTitleList = new ArrayList<>();
        // Title order must match the fragment order below, since the adapter receives both lists
        // and pairs them by index.
        mTitleList.add(getResources().getString(R.string.DeviceList_All));
        mTitleList.add(getResources().getString(R.string.DeviceList_Online));
        mTitleList.add(getResources().getString(R.string.DeviceList_Offline));

        fragmentList = new ArrayList<>();
        fragmentList.add(new AllDeviceListFragment());
        fragmentList.add(new OnlineDeviceListFragment());
        fragmentList.add(new OfflineDeviceListFragment());
    }

    private void initView() {
        titleLlyt = (LinearLayout) this.findViewById(R.id.title_llyt);
        backLlyt = (LinearLayout) this.findViewById(R.id.back_llyt);

        rightIv = (ImageView) findViewById(R.id.rightIv);
        // The icon's image is replaced here, and clicks go to onClick.
        rightIv.setImageResource(R.drawable.bt_add_fence_selector);
        rightIv.setOnClickListener(this);

        titleTv = (TextView) this.findViewById(R.id.title);

        titleLlyt.setOnClickListener(this);
        backLlyt.setOnClickListener(this);

        mMIUITitleIndicator = (MIUITitleIndicator) this.findViewById(R.id.miuititle_indicator);
        explore_pager = (ViewPager) this.findViewById(R.id.explore_pager);
        //为列表页面设置滑动监听
        explore_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mIntPagePosition = position;
                // The adapter is told about the new page right after the index is recorded, so
                // later broadcasts are filtered against it.
                mMyFragmentPagerAdapter.update(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mMIUITitleIndicator.setTextSize(18);
        mMIUITitleIndicator.setItemPaddingTop(0);
        mMIUITitleIndicator.setItemPaddingBottom(28);
        mMIUITitleIndicator.setItemUnderColor(Color.parseColor("#ffffff"));
        mMIUITitleIndicator.setTextColorResId(R.color.selector_miui_tabtext);
        mMIUITitleIndicator.setVerticalOffset(15.0F);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the group name without a count until a matching broadcast arrives.
        titleTv.setText(SharedPreferencesUtils.getCurSelectOrgName(this));
        setTitle(SharedPreferencesUtils.getCurSelectOrgName(this));
        //register broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.evverix.zhichexing.intent.action.all_device_change");
        filter.addAction("cn.evverix.zhichexing.intent.action.online_device_change");
        filter.addAction("cn.evverix.zhichexing.intent.action.offline_device_change");
        filter.addAction("cn.evverix.zhichexing.intent.action.device_select.change");
        // Registered here and unregistered in onPause, so counts arrive only while the activity is
        // in the foreground; the pair must stay balanced, since Android throws when unregistering
        // a receiver that is not registered.
        registerReceiver(myBroadcastReceiver, filter);

        // A new adapter each resume, followed by a jump to page 0, which matches the reset of
        // mIntPagePosition in onPause.
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mTitleList);
        explore_pager.setAdapter(mMyFragmentPagerAdapter);
        explore_pager.setCurrentItem(0);
        // The indicator is linked only after the pager has its adapter.
        mMIUITitleIndicator.setViewPager(explore_pager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myBroadcastReceiver);
        // Reset to 0 because onResume always reopens page 0.
        mIntPagePosition = 0;
    }

    @Override
    public void onClick(View v) {
        // Tapping the title opens PacketActivity, tagged through the PacketFrom extra with where
        // it was opened from.
        if (v == titleLlyt) {
            Intent intent = new Intent(DeviceListHostActivity.this, PacketActivity.class);
            intent.putExtra("PacketFrom", "DeviceListHostFragment");
            ToolsClass.startNewAcyivity(this, intent);
        } else if (v == backLlyt) {
            ToolsClass toolsClass = new ToolsClass();
            // A "zh" language leads to HomeMainActivity and any other to
            // GoogleMapHomeMainActivity; the same choice recurs for the back key and the
            // device-selection broadcast.
            if (toolsClass.GetLanguage().equals("zh")) {
                ToolsClass.startNewAcyivity(this, HomeMainActivity.class);
            } else {
                ToolsClass.startNewAcyivity(this, GoogleMapHomeMainActivity.class);
            }
            finish();

        } else if (v == rightIv) {
            ToolsClass.startNewAcyivity(this, AddDeviceActivity.class);
        }
    }

    // 监听返回键，回到主页
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After going home and finishing, the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToolsClass toolsClass = new ToolsClass();
            if (toolsClass.GetLanguage().equals("zh")) {
                ToolsClass.startNewAcyivity(this, HomeMainActivity.class);
            } else {
                ToolsClass.startNewAcyivity(this, GoogleMapHomeMainActivity.class);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束Activity&从堆栈中移除
        AppManager.getAppManager().finishActivity(this);
    }

    //接收广播，更新标题中的设备数量；切换设备后回到主页
    BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.evverix.zhichexing.intent.action.all_device_change")) {
                if (mIntPagePosition == 0) {
                    // A missing extra counts as 0; for a group named "Fleet A" and a count of 12
                    // the title reads "Fleet A(12)".
                    int count = intent.getIntExtra("deviceCount", 0);
                    titleTv.setText(SharedPreferencesUtils.getCurSelectOrgName(DeviceListHostActivity.this) + "(" + count + ")");
                }
            } else if (action.equals("cn.evverix.zhichexing.intent.action.online_device_change")) {
                if (mIntPagePosition == 1) {
                    int count = intent.getIntExtra("deviceCount", 0);
                    titleTv.setText(SharedPreferencesUtils.getCurSelectOrgName(DeviceListHostActivity.this) + "(" + count + ")");
                }
            } else if (action.equals("cn.evverix.zhichexing.intent.action.offline_device_change")) {
                if (mIntPagePosition == 2) {
                    int count = intent.getIntExtra("deviceCount", 0);
                    titleTv.setText(SharedPreferencesUtils.getCurSelectOrgName(DeviceListHostActivity.this) + "(" + count + ")");
                }
            } else if (action.equals("cn.evverix.zhichexing.intent.action.device_select.change")) {
                // A device-selection change returns to the home screen.
                ToolsClass toolsClass = new ToolsClass();
                if (toolsClass.GetLanguage().equals("zh")) {
                    ToolsClass.startNewAcyivity(context, HomeMainActivity.class);
                } else {
                    ToolsClass.startNewAcyivity(context, GoogleMapHomeMainActivity.class);
                }
                // Finished through the outer reference because this code runs inside the receiver.
                DeviceListHostActivity.this.finish();
            }
        }
    };

    /**
     * Writes info-level log lines under TAG only while isDebug is true.
     */
    private void debug(String log) {
        if (isDebug) {
            Log.i(TAG, log);
        }
    }
}
