/*
 * Lists alarm messages. Each row shows alarm text, device name, alarm time, device number and an
 * icon chosen from AlarmType. Rows are recycled through an ItemView tag holder, and every field is
 * set on each bind, so a reused row shows only its current message. Tapping a row's delete icon
 * passes that message's Id to the hosting ExcdeptionListActivity, so the context must be that
 * activity.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.QuavaTia.ExcdeptionListModel;
import com.SylaLia.ExcdeptionListActivity;
import com.NorroRen.MyTextViw;
import com.squareup.picasso.Picasso;
import com.evverix.ecar.R;

import java.util.List;

/**
 * 异常列表适配器
 */
public class ExcdeptionListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference. getCount reads its size, so it must not be null.
	 */
	private List<ExcdeptionListModel> mList = null;
	/**
	 * showIcon stores this flag and redraws the list, and getIsShow reports it. While it is set,
	 * each row shows its delete icon.
	 */
	private boolean isShow = false;

	public ExcdeptionListAdapter(Context _context, List<ExcdeptionListModel> _mList) {
		mContext = _context;
		mList = _mList;
	}

	/**
	 * The redraw calls getView for each visible row, which sets every delete icon's visibility
	 * from the new flag.
	 */
	public void showIcon(boolean isCheck) {
		isShow = isCheck;
		notifyDataSetChanged();
	}

	public boolean getIsShow(){
		return isShow;
	}
	
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		// With no recycled view, inflates the row and caches its six views in the tag so later
		// binds skip the lookups.
		if (convertView == null) {
			mItemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.excdeptionlist_item_view, null);
			mItemView.iv = (ImageView) convertView.findViewById(R.id.Excdeption_Img);
			mItemView.Excdeption_Type = (MyTextViw) convertView.findViewById(R.id.Excdeption_Type);
			mItemView.Excdeption_DeviceName = (MyTextViw) convertView.findViewById(R.id.Excdeption_DeviceName);
			mItemView.Excdeption_Date = (MyTextViw) convertView.findViewById(R.id.Excdeption_Date);
			mItemView.Excdeption_UserName = (MyTextViw) convertView.findViewById(R.id.Excdeption_UserName);
			mItemView.Excdeption_Delete = (ImageView) convertView.findViewById(R.id.Excdeption_Delete);
			  
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}

		// 设置报警内容
		mItemView.Excdeption_Type.setText(mList.get(position).AlarmText);
		mItemView.Excdeption_DeviceName.setText(mList.get(position).DeviceName);
		mItemView.Excdeption_Date.setText(mList.get(position).AlarmTime);
		mItemView.Excdeption_UserName.setText(mList.get(position).DeviceNumber);
		// Set on every bind so that recycled rows follow the current isShow value.
		mItemView.Excdeption_Delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
		// The context is the hosting ExcdeptionListActivity, which deletes the message.
		mItemView.Excdeption_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ExcdeptionListActivity) mContext).deleteAlarmMsg(mList.get(position).Id);
			}
		});
		
		// AlarmType is compared with == against single values, so a value with several of these
		// bits set matches no branch. Types 8 and 2048 share the in-fence icon. An unmatched type
		// clears the icon, so a recycled row does not keep the previous row's icon.
		if (mList.get(position).AlarmType == 8||mList.get(position).AlarmType==2048) {
			// For example, AlarmType 16 loads the out-of-fence icon, and 48 (16 plus 32) falls
			// through to the final branch.
			Picasso.with(mContext).load(R.drawable.icon_in_fence_alarm).into(mItemView.iv);
		} else if (mList.get(position).AlarmType == 16) {
			Picasso.with(mContext).load(R.drawable.icon_out_fence_alarm).into(mItemView.iv);
		} else if (mList.get(position).AlarmType == 128) {
			Picasso.with(mContext).load(R.drawable.icon_low_power_alarm).into(mItemView.iv);// 低电量报警
		} else if (mList.get(position).AlarmType == 32) {
			Picasso.with(mContext).load(R.drawable.icon_break_speed_alarm).into(mItemView.iv);
		} else if (mList.get(position).AlarmType == 1) {
			Picasso.with(mContext).load(R.drawable.icon_sos_alarm).into(mItemView.iv);
		} else if (mList.get(position).AlarmType == 2) {
			Picasso.with(mContext).load(R.drawable.icon_cut_elect_alarm).into(mItemView.iv);
		} else if (mList.get(position).AlarmType == 4) {
			Picasso.with(mContext).load(R.drawable.icon_shock_alarm).into(mItemView.iv);
		} else if (mList.get(position).AlarmType == 64) {
			Picasso.with(mContext).load(R.drawable.icon_offline_alarm).into(mItemView.iv);
		}else if (mList.get(position).AlarmType == 512) {
			Picasso.with(mContext).load(R.drawable.icon_pull_out).into(mItemView.iv);
		}else if (mList.get(position).AlarmType == 1024) {
			Picasso.with(mContext).load(R.drawable.icon_falloff_alarm).into(mItemView.iv);
		} else {
			Picasso.with(mContext).load((String) null).into(mItemView.iv);
		}
		
		return convertView;
	}

	/**
	 * Holder stored in each row's tag; its fields map one-to-one to views in
	 * excdeptionlist_item_view.
	 */
	static final class ItemView {
		//图片
		ImageView iv;
		//设备名
		MyTextViw Excdeption_DeviceName;
		//时间
		MyTextViw Excdeption_Date;
		//报警类型
		MyTextViw Excdeption_Type;
		//设备号
		MyTextViw Excdeption_UserName;
		//删除图标 (delete icon)
		ImageView Excdeption_Delete;
	}
}
