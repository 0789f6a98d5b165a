/*
 * Shows cars as rows of plate number and owner, reusing row views through an ItemView held in each
 * row's tag. Tapping a row opens a confirmation dialog. Confirming puts the car's plate, owner,
 * phone and Id into an Intent, sets it as result code 1001 on the hosting GroupCarsActivity, and
 * finishes that activity. The context given to the constructor must therefore be a
 * GroupCarsActivity, because the confirm handler casts it.
 */
package com.SybeLia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SylaLia.GroupCarsActivity;
import com.QuavaTia.CarInfoModel;
import com.NorroRen.MyTextViw;
import com.evverix.ecar.R;

import java.util.List;

/**
 * 车辆列表适配器
 */
public class CarListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference and not copied. getCount and getView read it directly, so it must not be
	 * null.
	 */
	private List<CarInfoModel> mList = null;

	public CarListAdapter(Context context, List<CarInfoModel> list) {
		mContext = context;
		mList = list;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		// A null convertView means no row is being recycled. The layout is then inflated and its
		// two text views are cached in an ItemView tag, so recycled rows skip findViewById.
		if (convertView == null) {
			mItemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.car_item_view, null);
			mItemView.carPlateNo = (MyTextViw) convertView
					.findViewById(R.id.tvCarNo);
			mItemView.carOwnName = (MyTextViw) convertView
					.findViewById(R.id.tvCarOwnName);
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}

		// Final so that the click listener and dialog below refer to this row's car even after the
		// row view is reused.
		final CarInfoModel tCarInfo = mList.get(position);

		// 车牌号
		mItemView.carPlateNo.setText("车牌:" + tCarInfo.PlateNo);
		// 车主
		if (tCarInfo.Owner != null) {
			// Without this check a missing owner would be concatenated as the text null; the else
			// branch shows a placeholder instead.
			mItemView.carOwnName.setText("车主: " + mList.get(position).Owner);
		} else {
			mItemView.carOwnName.setText("车主: 未填写");
		}

		// Set on every bind, replacing the listener left from the row's previous position when the
		// view is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("qob", "点击了 " + mList.get(position).PlateNo);
				AlertDialog.Builder tBuilder = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定选择 " + tCarInfo.PlateNo+" ?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 使用一个意图返回车辆信息
								Intent intent = new Intent();
								intent.putExtra("carPlateNo", tCarInfo.PlateNo);
								intent.putExtra("carOwnName", tCarInfo.Owner);
								intent.putExtra("carOwnPhone", tCarInfo.Phone);
								intent.putExtra("VehicleId", tCarInfo.Id);
							
								// The cast requires the adapter's context to be a
								// GroupCarsActivity. The caller receives result code 1001 with the
								// four extras above.
								GroupCarsActivity tCarActivity = (GroupCarsActivity) mContext;
								tCarActivity.setResult(1001, intent);
								tCarActivity.finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							// Cancel has no action of its own; the dialog closes when a button is
							// pressed.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				
				tBuilder.show();
			}
		});
		return convertView;
	}

	static final class ItemView {
		TextView carPlateNo;
		TextView carOwnName;
	}
}
