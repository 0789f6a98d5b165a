/*
 * Shows geofences as rows with a fixed marker icon, the fence name, a radius line and an
 * alarm-direction label. FenceType 0 shows a fixed region label; every other type reads the radius
 * from FenceData. AlarmType 0, 1 and 2 choose in, out or in-and-out text. updateListView swaps the
 * backing list and redraws.
 */
package com.SybeLia;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuavaTia.GeoFenceModel;
import com.squareup.picasso.Picasso;
import com.evverix.ecar.R;

import java.util.List;

/**
 * 围栏列表适配器
 */
public class GeoFenceListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Replaced by reference in updateListView. getCount reads its size, so it must not be null
	 * when the list is drawn.
	 */
	private List<GeoFenceModel> list = null;

	public GeoFenceListAdapter(Context _context, List<GeoFenceModel> _list){
		mContext = _context;
		list = _list;
	}

	/** 更新围栏列表 **/
	public void updateListView(List<GeoFenceModel> fenceList) {
		this.list = fenceList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static final class ItemView {
		ImageView iv;
		TextView GeoFenceName;
		TextView GeoFenceRadius;
		TextView GeoFenceAddress;
		TextView GeoFenceType;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		// With no recycled view, inflates the row and caches its five views in the ItemView tag.
		if (convertView == null) {
			mItemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.geofence_list_item_view, null);
			mItemView.iv = (ImageView) convertView
					.findViewById(R.id.iv);
			mItemView.GeoFenceName = (TextView) convertView.findViewById(R.id.GeoFenceName);
			mItemView.GeoFenceRadius = (TextView) convertView
					.findViewById(R.id.GeoFenceRadius);
			mItemView.GeoFenceAddress = (TextView) convertView
					.findViewById(R.id.GeoFenceAddress);
			mItemView.GeoFenceType = (TextView) convertView
					.findViewById(R.id.GeoFenceType);
			
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}

		// Loaded on every bind, so every row shows the same default marker.
		Picasso.with(mContext).load(R.drawable.geofence_mark_default).into(mItemView.iv);
		mItemView.GeoFenceName.setText(list.get(position).FenceName);
		String tFenceData = list.get(position).FenceData;
		int tFenceType = list.get(position).FenceType;
		
		// Type 0 shows a fixed administrative-region label and does not read FenceData.
		if(tFenceType==0){
			mItemView.GeoFenceRadius.setText("行政区域");
		}else{
			// 围栏数据以逗号分隔，第二项为半径
			String[] tFenceDataArr = tFenceData.split(",");
			
			// Reads index 1, so FenceData needs at least two comma-separated parts. For example,
			// "p,500" gives the radius string, a colon, 500 and then the meter string. A null
			// FenceData or a single part throws here.
			Log.e("qob", "tFenceDataArr[0] "+tFenceDataArr[0] + " tFenceDataArr[1] "+ tFenceDataArr[1]);
			mItemView.GeoFenceRadius.setText((mContext.getResources().getString(R.string.Geofence_Radius)+":")+tFenceDataArr[1]+
					mContext.getResources().getString(R.string.Geofence_Meter));
		}
		
		
		// Any AlarmType other than 0, 1 or 2 shows a parse-error text.
		if(list.get(position).AlarmType==0){
			mItemView.GeoFenceAddress.setText(mContext.getResources().getString(R.string.Geofence_AlarmType_In));
		}else if(list.get(position).AlarmType==1){
			mItemView.GeoFenceAddress.setText(mContext.getResources().getString(R.string.Geofence_AlarmType_Out));
		}else if(list.get(position).AlarmType==2){
			mItemView.GeoFenceAddress.setText(mContext.getResources().getString(R.string.Geofence_AlarmType_InOut));
		}else{
			mItemView.GeoFenceAddress.setText("解析错误");
		}
		
		
		
		return convertView;
	}
}
