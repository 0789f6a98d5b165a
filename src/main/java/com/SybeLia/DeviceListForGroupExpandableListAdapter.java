/*
 * Shows devices under groups in an expandable list and lets the user pick one device as the
 * current one. The selected device number is first read from SharedPreferencesUtils and kept in
 * mImei. Each child row compares its DeviceNumber with mImei to set its check box. Tapping an
 * enabled row calls addOrRemove, which toggles mImei, saves it, redraws the list and sends a
 * selection-change broadcast; the click handler then saves the matching device name. update
 * refills the groups and redraws the list.
 */
package com.SybeLia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuavaTia.DeviceListForGroupReturnModelListModel;
import com.NorroRen.MyTextViw;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表适配器
 */
public class DeviceListForGroupExpandableListAdapter extends
		BaseExpandableListAdapter {

	private Context context;

	private List<DeviceListForGroupReturnModelListModel> list;
	/**
	 * Number of the selected device, or null when none is selected. It is read from preferences at
	 * construction and changed only by addOrRemove.
	 */
	private String mImei = null;

	public DeviceListForGroupExpandableListAdapter(Context context,
			List<DeviceListForGroupReturnModelListModel> list) {
		this.context = context;
		mImei = SharedPreferencesUtils.getDeviceNumber(context);
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each missing level gives 0 children: a null list, an empty list, a null group or a null
		// DeviceList. Otherwise the count is that group's DeviceList size.
		return this.list == null ? 0 : this.list.size() <= 0 ? 0
				: this.list.get(groupPosition) == null ? 0
						: this.list.get(groupPosition).DeviceList == null ? 0
								: this.list.get(groupPosition).DeviceList
										.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole DeviceList regardless of childPosition.
		return list.get(groupPosition).DeviceList;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflated only when no view is recycled. No data from the group model is bound to this
		// row.
		if (convertView == null) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.devicelistforgroup_expandablelist_groupview,
					null);
		}
		return convertView;
	}

	static class GroupView {
		MyTextViw groupName;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView mChildView;
		// Inflates the child layout once and caches its five views in a ChildView tag for reuse.
		if (convertView == null) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.devicelistforgroup_expandablelist_childview,
					null);
			mChildView = new ChildView();
			mChildView.iv = (ImageView) convertView.findViewById(R.id.iv);
			mChildView.typeTv = (TextView) convertView.findViewById(R.id.tv);
			mChildView.deviceName = (TextView) convertView
					.findViewById(R.id.deviceName);
			mChildView.offlineTime = (TextView) convertView
					.findViewById(R.id.device_offline_time);
			mChildView.checkBox = (CheckBox) convertView
					.findViewById(R.id.deviceStatus);
			convertView.setTag(mChildView);
		} else {
			mChildView = (ChildView) convertView.getTag();
		}

		// Devices with Status 3 cannot be selected and only show a toast. Clicking the selected
		// device again clears the selection in addOrRemove, and its saved name with it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(groupPosition).DeviceList.get(childPosition).Status != 3) {
					addOrRemove(
							list.get(groupPosition).DeviceList
									.get(childPosition).DeviceNumber,
							groupPosition, childPosition);
					// Runs after addOrRemove, so mImei already holds the toggled value. If the tap
					// cleared the selection, null is saved as the name; otherwise the tapped
					// device's name is saved.
					SharedPreferencesUtils
							.saveDeviceName(
									context,
									mImei == null ? null : list.get(groupPosition).DeviceList
											.get(childPosition).DeviceName);
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.no_enable_is_no_select_tips),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Any exception from these lookups, such as a null DeviceList or DeviceNumber, is printed.
		// The row is then returned bound only as far as the code got.
		try {
			// equals with a null mImei is false, so no row is checked when nothing is selected.
			// The checked row saves its device name again each time it is drawn.
			if (list.get(groupPosition).DeviceList.get(childPosition).DeviceNumber
					.equals(mImei)) {
				mChildView.checkBox.setChecked(true);
				SharedPreferencesUtils.saveDeviceName(context,
						list.get(groupPosition).DeviceList.get(childPosition).DeviceName);
			} else {
				mChildView.checkBox.setChecked(false);
			}
			
			mChildView.deviceName.setText(list.get(groupPosition).DeviceList
					.get(childPosition).DeviceName);

			// Status 3 hides the offline-time line, while statuses 1 and 2 show it with the
			// device's Content text. Any other status changes none of the icon, label, color or
			// visibility.
			if (list.get(groupPosition).DeviceList.get(childPosition).Status == 3) {
				Picasso.with(context)
						.load(R.drawable.icon_device_list_noenable)
						.into(mChildView.iv);
				mChildView.typeTv.setText(context.getResources().getString(
						R.string.Tracking_Status0));
				mChildView.deviceName.setTextColor(context.getResources()
						.getColor(R.color.Color_Gray_Best));
				if (mChildView.offlineTime.getVisibility() != View.GONE) {
					mChildView.offlineTime.setVisibility(View.GONE);
				}
			} else if (list.get(groupPosition).DeviceList.get(childPosition).Status == 1) {
				Picasso.with(context)
						.load(R.drawable.icon_device_list_travel)
						.into(mChildView.iv);
				mChildView.typeTv.setText(context.getResources().getString(
						R.string.Tracking_Status1));
				mChildView.deviceName.setTextColor(context.getResources()
						.getColor(R.color.Color_Black));
				if (mChildView.offlineTime.getVisibility() != View.VISIBLE) {
					mChildView.offlineTime.setVisibility(View.VISIBLE);
				}
				mChildView.offlineTime
						.setText(list.get(groupPosition).DeviceList.get(
								childPosition).Content);
			} else if (list.get(groupPosition).DeviceList.get(childPosition).Status == 2) {
				Picasso.with(context)
						.load(R.drawable.icon_device_list_offline)
						.into(mChildView.iv);
				mChildView.typeTv.setText(context.getResources().getString(
						R.string.Tracking_Status3));
				mChildView.deviceName.setTextColor(context.getResources()
						.getColor(R.color.Color_Gray_Best));
				if (mChildView.offlineTime.getVisibility() != View.VISIBLE) {
					mChildView.offlineTime.setVisibility(View.VISIBLE);
				}
				mChildView.offlineTime
						.setText(list.get(groupPosition).DeviceList.get(
								childPosition).Content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ChildView {
		ImageView iv;
		TextView typeTv;
		TextView deviceName;
		TextView offlineTime;
		CheckBox checkBox;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A non-null list is copied into the held list after clearing it; this changes the list object
	 * passed to the constructor. If no list is held, a new ArrayList is used. A null argument sets
	 * the list to null, so both counts become 0.
	 */
	public void update(List<DeviceListForGroupReturnModelListModel> l) {
		if (l != null) {
			if (list != null) {
				list.clear();
			} else {
				list = new ArrayList<DeviceListForGroupReturnModelListModel>();
			}
			list.addAll(l);
		} else {
			list = null;
		}
		notifyDataSetChanged();
	}

	/**
	 * Toggles the selection: the already selected number sets mImei to null, and any other number
	 * becomes the selection. The new value, possibly null, is saved before the redraw and
	 * broadcast, so rows and receivers see the stored selection.
	 */
	private void addOrRemove(String imei, int groupPosition, int childPosition) {
		if (mImei != null && mImei.equals(imei)) {
			mImei = null;
		} else {
			mImei = imei;
		}
		SharedPreferencesUtils.saveDeviceNumber(context, mImei);
		notifyDataSetChanged();
		// 广播通知所选设备已改变
		Intent intent = new Intent("cn.evverix.zhichexing.intent.action.device_select.change");
		context.sendBroadcast(intent);
	}
}
