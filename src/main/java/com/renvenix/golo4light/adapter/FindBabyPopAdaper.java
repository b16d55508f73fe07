/*
 * Binds FindBabyKind entries to single-text menu rows, reusing inflated rows through a ViewHolder
 * kept in the view's tag. Each bind writes the kind name and colours it by the entry's selected
 * flag, so a new selection shows only after the caller updates the flags in the shared list and
 * refreshes the adapter.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo4light.model.FindBabyKind;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * Entries of the kind, area and order menus of the find list. The selected entry is shown in red.
 */
public class FindBabyPopAdaper extends BaseAdapter {
	private Context context;
	private List<FindBabyKind> list;

	public FindBabyPopAdaper(Context context, List<FindBabyKind> list) {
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
		// Position doubles as the id; the entry's own id is not used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find_baby_pop, null);
			holder = new ViewHolder();
			holder.tv_find_baby_kind = (TextView) convertView.findViewById(R.id.tv_find_baby_kind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FindBabyKind kind = list.get(position);
		holder.tv_find_baby_kind.setText(kind.getKindName());
		// Both branches set a colour, which a recycled row needs: a row that was red for a
		// selected entry would otherwise stay red for an unselected one.
		if (kind.isSelected()) {
			holder.tv_find_baby_kind.setTextColor(context.getResources().getColor(R.color.txt_red_color));
		} else {
			holder.tv_find_baby_kind.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_find_baby_kind;
	}
}
