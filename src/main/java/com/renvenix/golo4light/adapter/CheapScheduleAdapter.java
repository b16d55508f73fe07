/*
 * Binds a list of CheapSchedule discount offers to item_cheap_schedule rows: seller name, date
 * range, one formatted line of oil name and rebate, a formatted address and an icon. The two
 * format strings are read from resources once in the constructor and reused for every row. Rows
 * are recycled through a ViewHolder kept in the view tag, so every field is rewritten on each
 * bind.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.bean.CheapSchedule;
import com.renvenix.golo4light.utils.DateUtils;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * 
 * 文 件 名: CheapScheduleAdapter
 * 
 * 描 述: 优惠活动列表适配器
 * 
 */
public class CheapScheduleAdapter extends BaseAdapter {
	private List<CheapSchedule> lists = null;
	private Context context;

	// 格式化字符串
	private String cheapScheduleAddress, cheapScheduleCount;
	private FinalBitmap finalBitmap;

	public CheapScheduleAdapter(Context context, List<CheapSchedule> list) {
		this.context = context;
		this.lists = list;
		// Filled in getView with two arguments: the oil name, then the rebate.
		cheapScheduleCount = context.getResources().getString(R.string.oilPrice_gas_station_schedule);

		cheapScheduleAddress = context.getResources().getString(R.string.oilPrice_gas_station_address);

		finalBitmap = FinalBitmap.getInstance(context);
		// Sets the src flag to true on the FinalBitmap obtained here, whereas CheapPageAdapter and
		// CooperativeShopAdapter set it to false.
		finalBitmap.setSetSrcFlag(true);

	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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

			convertView = LayoutInflater.from(context).inflate(R.layout.item_cheap_schedule, null);

			holder.tv_cheap_schedule_name = (TextView) convertView.findViewById(R.id.tv_cheap_schedule_name);
			holder.tv_cheap_schedule_time = (TextView) convertView.findViewById(R.id.tv_cheap_schedule_time);
			holder.tv_cheap_schedule1 = (TextView) convertView.findViewById(R.id.tv_cheap_schedule1);
			holder.tv_cheap_schedule2 = (TextView) convertView.findViewById(R.id.tv_cheap_schedule2);
			holder.tv_cheap_schedule3 = (TextView) convertView.findViewById(R.id.tv_cheap_schedule3);

			holder.tv_gas_station_cheap_address = (TextView) convertView.findViewById(R.id.tv_gas_station_cheap_address);
			holder.iv_cheap_schedule_icon = (ImageView) convertView.findViewById(R.id.iv_cheap_schedule_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheapSchedule cheap = lists.get(position);
		holder.tv_cheap_schedule_name.setText(cheap.getSellername());
		holder.tv_cheap_schedule_time.setText(DateUtils.getDateStr(cheap.getStart_time(), cheap.getEnd_time()));
		holder.tv_cheap_schedule1.setText(String.format(cheapScheduleCount, cheap.getOil_name() + "", cheap.getRebate()));
		// The second and third offer lines are always hidden. Because rows are recycled, this is
		// done on every bind rather than only when the row is inflated.
		holder.tv_cheap_schedule2.setVisibility(View.GONE);
		holder.tv_cheap_schedule3.setVisibility(View.GONE);

		holder.tv_gas_station_cheap_address.setText(String.format(cheapScheduleAddress, cheap.getAddress()));

		String url = cheap.getImg_urls();
		Drawable moren = context.getResources().getDrawable(R.drawable.moren);
		// Without a URL, the moren placeholder is put straight into the icon, replacing whatever
		// image a recycled row held. With a URL, moren is passed to display as both extra
		// drawables.
		if ((url != null) && (!TextUtils.isEmpty(url))) {
			finalBitmap.display(holder.iv_cheap_schedule_icon, url, moren, moren);
		} else {
			holder.iv_cheap_schedule_icon.setImageDrawable(moren);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_cheap_schedule_name, tv_cheap_schedule_time, tv_cheap_schedule1, tv_cheap_schedule2, tv_cheap_schedule3, tv_gas_station_cheap_address;

		private ImageView iv_cheap_schedule_icon;

	}
}
