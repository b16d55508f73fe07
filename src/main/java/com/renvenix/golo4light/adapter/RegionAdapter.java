/*
 * Turns a list of Region into rows of item_region_choice, each showing only the region name. The
 * list is the caller's and is read at each getCount and getView call. Rows are recycled through a
 * ViewHolder in the view tag that caches the one TextView.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo4light.bean.Region;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * Area choices of the region menus and RegionDialog: one name per row.
 */
public class RegionAdapter extends BaseAdapter {
	private Context context;
	private List<Region> list;

	public RegionAdapter(Context context, List<Region> list) {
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
		// Position serves as the id; the Region's own id is not used by this adapter.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_region_choice, null);
			holder = new ViewHolder();
			holder.tv_region_name = (TextView) convertView.findViewById(R.id.tv_region_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null name shows as empty text, since TextView treats null as an empty string.
		holder.tv_region_name.setText(list.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_region_name;
	}
}
