/*
 * Shows alarm types from a ReturnExceptionTypeModel as rows, each with a name and a check box.
 * Every check box change is written back to that item's IsCheck field, so the model holds the
 * user's choices. updateListView swaps in a new model and redraws.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.QuavaTia.ReturnExceptionTypeModel;
import com.NorroRen.MyTextViw;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.evverix.ecar.R;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class ExceptionTypeListAdapter extends BaseAdapter {

	private Context mContext;
	private Gson gson;
	/**
	 * Its Items list backs the rows. Both the model and Items must be non-null, because getCount
	 * reads Items.size().
	 */
	private ReturnExceptionTypeModel returnExceptionTypeModel; 

	public ExceptionTypeListAdapter(Context _context, ReturnExceptionTypeModel _returnExceptionTypeModel) {
		mContext = _context;
		returnExceptionTypeModel = _returnExceptionTypeModel;
		// java.sql.Date values go through SQLDateSerializer, which writes their toString text. The
		// registered type adapter takes precedence over the long date format set here.
		gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		
	}
	
	/** 更新列表 **/
	public void updateListView(ReturnExceptionTypeModel returnExceptionTypeModel) {
		this.returnExceptionTypeModel = returnExceptionTypeModel;
		notifyDataSetChanged();
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}
	}

	public int getCount() {
		return returnExceptionTypeModel.Items.size();
	}

	public Object getItem(int position) {
		return returnExceptionTypeModel.Items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		if (convertView == null) {
			mItemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exceptiontypelist_item_view, null);
			mItemView.ExteptionTypeName = (MyTextViw) convertView.findViewById(R.id.ExteptionTypeName);
			mItemView.ExteptionType_CheckBox = (CheckBox) convertView.findViewById(R.id.ExteptionType_CheckBox);
			
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}
		
		
		// The listener must be set before setChecked. A recycled check box still carries the
		// listener from its previous position, and setChecked fires whichever listener is
		// attached. Setting the new one first makes setChecked write this row's IsCheck back to
		// itself instead of changing the earlier item.
		mItemView.ExteptionType_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//点击选择框的时候改变model的状态
				returnExceptionTypeModel.Items.get(position).IsCheck = isChecked;
			}
		});

		mItemView.ExteptionTypeName.setText(returnExceptionTypeModel.Items.get(position).Name);
		mItemView.ExteptionType_CheckBox.setChecked(returnExceptionTypeModel.Items.get(position).IsCheck);
		return convertView;
	}
  //VIew绑定
	static final class ItemView {
		MyTextViw ExteptionTypeName;
		CheckBox ExteptionType_CheckBox;
	}
}
