/*
 * Binds a list of MineCheapPager coupons to item_mine_cheap rows in a gallery: seller, coupon
 * name, saved amount, date range and days left. The state and confirm labels are hidden on each
 * bind. The row and its position then go to OnGalleyItemChangeListener, which must be set before
 * the first bind and gets the last word on the row. getLastTime turns the end time, read as epoch
 * seconds, into a rounded count of days.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo4light.bean.MineCheapPager;
import com.renvenix.golo4light.utils.DateUtils;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * 
 * 文 件 名: GalleyAdapter
 * 
 * 描 述:Galley的adapter
 * 
 */
public class GalleyAdapter extends BaseAdapter {
	private List<MineCheapPager> list = null;
	private Context context;
	private OnGalleyItemChangeListener onGalleyItemChangeListener;
	private String lastTime;

	public GalleyAdapter(Context context, List<MineCheapPager> lists) {
		this.context = context;
		this.list = lists;
		lastTime = context.getResources().getString(R.string.mine_cheap_time_last);
	}

	/**
	 * item改变监听
	 * 
	 */
	public interface OnGalleyItemChangeListener {
		void change(View view, int position);
	}

	public void setOnGalleyItemChangeListener(OnGalleyItemChangeListener onGalleyItemChangeListener) {
		this.onGalleyItemChangeListener = onGalleyItemChangeListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_cheap, null);
			holder.tv_cheap_gas_station = (TextView) convertView.findViewById(R.id.tv_cheap_gas_station);
			holder.tv_cheap_value = (TextView) convertView.findViewById(R.id.tv_cheap_value);

			holder.tv_cheap_oil = (TextView) convertView.findViewById(R.id.tv_cheap_oil);

			holder.tv_cheap_time = (TextView) convertView.findViewById(R.id.tv_cheap_time);
			holder.tv_cheap_time_state = (TextView) convertView.findViewById(R.id.tv_cheap_time_state);
			holder.tv_cheap_time_last = (TextView) convertView.findViewById(R.id.tv_cheap_time_last);
			holder.tv_cheap_time_commit = (TextView) convertView.findViewById(R.id.tv_cheap_time_commit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MineCheapPager mcp = list.get(position);
		holder.tv_cheap_gas_station.setText(mcp.getSellername());
		holder.tv_cheap_oil.setText(mcp.getName());
		// 快油券的金额
		holder.tv_cheap_value.setText(mcp.getSave());

		holder.tv_cheap_time.setText(DateUtils.getDateStr(mcp.getStart_time(), mcp.getEnd_time()));

		// 快油券剩余天数
		holder.tv_cheap_time_last.setText("(剩" + getLastTime(mcp.getEnd_time()) + "天)");
		// 快油券的是否确认
		holder.tv_cheap_time_commit.setVisibility(View.INVISIBLE);
		// 快油券的是否可以使用
		holder.tv_cheap_time_state.setVisibility(View.INVISIBLE);

		// Called after every field is filled, so anything the listener sets on the row overrides
		// the defaults above, including the two hidden labels.
		onGalleyItemChangeListener.change(convertView, position);

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_cheap_gas_station, tv_cheap_value, tv_cheap_oil, tv_cheap_time, tv_cheap_time_state, tv_cheap_time_last, tv_cheap_time_commit;

	}

	/**
	 * Converts seconds to milliseconds, subtracts the current time and divides by one day in
	 * milliseconds. For example, an end 129600 seconds from now gives 1.5, which Math.round makes
	 * 2. A past end time yields a negative count, and a null or empty string yields an empty
	 * string, so the row reads "(剩天)". Non-numeric text makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private String getLastTime(String endTime) {
		String day = "";
		if ((endTime != null) && (!TextUtils.isEmpty(endTime))) {
			long endTime1 = Long.parseLong(endTime) * 1000;
			long currentTimemillis = System.currentTimeMillis();
			long oldTime = endTime1 - currentTimemillis;
			double time = (double) oldTime / (24 * 60 * 60 * 1000);
			day = Math.round(time) + "";
		}
		return day;
	}
}
