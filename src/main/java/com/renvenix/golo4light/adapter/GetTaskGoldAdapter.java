/*
 * Shows one item_get_task_gold row per Task in the list with no per-item binding: getView only
 * inflates a row when no recycled view is offered and returns it unchanged.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvenix.golo4light.model.Task;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * Rows of the gold task list. A Task carries no data yet, so every row is the same item.
 */
public class GetTaskGoldAdapter extends BaseAdapter {
	private Context context;
	private List<Task> list;

	public GetTaskGoldAdapter(Context context, List<Task> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are returned as they are, which gives a correct row only because nothing
		// in it depends on position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_get_task_gold, null);
		}
		return convertView;
	}
}
