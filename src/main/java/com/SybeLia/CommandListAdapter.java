/*
 * Feeds a ListView with command names from CmdReturnModel rows and highlights one row through its
 * TextView's selected state. The owning screen calls notifyDataSetChanged(list) when the commands
 * arrive and update(position) when another command's form is shown; both redraw the visible rows.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QuavaTia.CmdReturnModel;
import com.evverix.ecar.R;

import java.util.List;

/**
 * 指令列表适配器：one row per command, the row whose form is shown marked.
 */
public class CommandListAdapter extends BaseAdapter {

	private Context mContext;
	/** Null until the command list has arrived. */
	private List<CmdReturnModel> list = null;
	/** The screen opens on the first command's form. */
	private int selectedPosition = 0;

	public CommandListAdapter(Context context, List<CmdReturnModel> list) {
		mContext = context;
		this.list = list;
	}

	/** Marks the row whose form is shown. */
	public void update(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/** Replaces the command list. */
	public void notifyDataSetChanged(List<CmdReturnModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Zero rows while the list is still null, so the adapter can be attached before any data
		// arrives.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.command_list_item_view, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.cmd_name_tv);
		nameTv.setText(list.get(position).CmdName);
		// Recycled views keep their old selected state, so it is set again on every bind.
		nameTv.setSelected(position == selectedPosition);
		return convertView;
	}
}
