/*
 * Binds MessageObj records to the record row layout and caches each row's child views in a
 * MsgHolder stored as the row's tag. A row holds three widget groups, for coupon, gift-money and
 * system messages, each under its own RelativeLayout. On a fresh row getView finds every widget
 * once. On a recycled row it takes the holder back from the tag instead.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo4light.model.MessageObj;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * 消息Adapter
 *
 */
public class MessageAdapter extends BaseAdapter {
	private List<MessageObj> msgList;
	private Context context;

	public MessageAdapter(Context context, List<MessageObj> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgHolder holder;
		// List.get throws IndexOutOfBoundsException for a position outside msgList.
		MessageObj msgObj = msgList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_records_items, null);
			holder = new MsgHolder();
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.item_layout_coupon = (RelativeLayout) convertView.findViewById(R.id.item_layout_coupon);
			holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.item_time_range = (TextView) convertView.findViewById(R.id.item_time_range);
			holder.item_value = (TextView) convertView.findViewById(R.id.item_value);
			holder.item_from = (TextView) convertView.findViewById(R.id.item_from);
			holder.item_layout_gold = (RelativeLayout) convertView.findViewById(R.id.item_layout_gold);
			holder.item_gold_img = (ImageView) convertView.findViewById(R.id.item_gold_img);
			holder.item_gold_title = (TextView) convertView.findViewById(R.id.item_gold_title);
			holder.item_gold_from = (TextView) convertView.findViewById(R.id.item_gold_from);
			holder.item_layout_system = (RelativeLayout) convertView.findViewById(R.id.item_layout_system);
			holder.item_system_img = (ImageView) convertView.findViewById(R.id.item_system_img);
			holder.item_system_title = (TextView) convertView.findViewById(R.id.item_system_title);
			holder.item_system_content = (TextView) convertView.findViewById(R.id.item_system_content);
			// The tag lets the else branch skip every findViewById; the cast there holds as long
			// as convertView only comes from rows inflated here.
			convertView.setTag(holder);
		} else {
			holder = (MsgHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Inner (non-static) class, so each holder keeps a reference to its adapter.
	 */
	class MsgHolder {
		TextView item_time;
		TextView item_title;

		/**
		 * Coupon group: the container and the fields drawn inside it.
		 */
		RelativeLayout item_layout_coupon;
		ImageView item_img; //保养优惠券
		TextView item_time_range; //有效期
		TextView item_value; //面值
		TextView item_from; //赠送方

		/**
		 * Gift-money group: the container with its image, title and sender.
		 */
		RelativeLayout item_layout_gold;
		ImageView item_gold_img; //礼金
		TextView item_gold_title; //标题
		TextView item_gold_from; //赠送方

		/**
		 * System-message group: the container with its image, title and content.
		 */
		RelativeLayout item_layout_system;
		ImageView item_system_img; //系统消息
		TextView item_system_title; //标题
		TextView item_system_content; //详细内容

	}

}
