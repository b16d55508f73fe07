/*
 * Lists MessageBox entries, each with an icon, an optional title, the content, the sender and a
 * time label in which today's and yesterday's dates become words for today and yesterday. Each row
 * also has a delete checkbox, shown only when the entry's show flag is set. A click on it flips
 * the entry's del flag on the model, and later binds read that flag back, so the choice survives
 * row recycling.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.model.MessageBox;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.List;

public class MessageBoxAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBox> list;
	String date;
	String yesterday;

	public MessageBoxAdapter(Context context, List<MessageBox> list) {
		this.context = context;
		this.list = list;
		// Both date strings are fixed at construction from the clock in seconds, so labels compare
		// against the day the adapter was made.
		date = CommUtil.timeStampDate(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
		// Yesterday is 60*60*24 = 86400 seconds before now, formatted the same yyyy-MM-dd way.
		yesterday = CommUtil.timeStampDate((System.currentTimeMillis() / 1000 - 60 * 60 * 24) + "", "yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageBox getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.message_box_item, null);
		}
		ImageView iv_msg_icon = (ImageView) view.findViewById(R.id.iv_msg_icon);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
		MessageBox message = getItem(index);
		// typeSrc is used directly as a drawable resource id; zero or below sets no icon and logs
		// the bad data.
		if (message.getTypeSrc() > 0) {
			iv_msg_icon.setBackgroundResource(message.getTypeSrc());
		} else {
			LogUtil.addExceptionLog("MessageBoxAdapter.getView", "接口数据错误，类型应大于0");
		}
		// Visibility is set in both branches because a recycled row may carry the other state.
		if (message.getTitle() == null) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(message.getTitle());
		}
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_del);
		if (message.isShow()) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}

		// The checked state comes from the model on every bind, so a recycled checkbox shows this
		// entry's flag.
		checkBox.setChecked(getItem(index).isDel());
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.showToastLong(context, getItem(index).isDel()+"");
				// Reads the entry through getItem(index) at click time and toggles its del flag on
				// the model.
				getItem(index).setDel(!getItem(index).isDel());
			}
		});
		tv_content.setText(message.getContent());
		tv_from.setText(message.getFrom());
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		// Replaces substrings: today's date first, then yesterday's.
		tv_time.setText(message.getTime().replace(date, "今天").replace(yesterday, "昨天"));
		return view;
	}

}
