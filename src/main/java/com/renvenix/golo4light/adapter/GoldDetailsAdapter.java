/*
 * Binds a list of GoldDetails records to list-view rows, inflating one item_gold_details layout
 * per record. The constructor loads a drawable array resource once. getView then picks an index
 * into it from each record's type and sourceid, formats the signed score as a coin amount, and
 * splits the dateline into two labels via DateUtils. Rows are recycled through the ViewHolder kept
 * in each view's tag, so all five row views are rewritten on every bind.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.bean.GoldDetails;
import com.renvenix.golo4light.utils.DateUtils;
import com.renvenix.golo4light.zb.R;

import java.util.List;

public class GoldDetailsAdapter extends BaseAdapter
{
	private List<GoldDetails> list = null;
	private Context context;
	/**
	 * Icons indexed by the value computed in getView; obtained once in the constructor and shared
	 * by every row.
	 */
	private TypedArray drawables;
	
	public GoldDetailsAdapter(Context context,List<GoldDetails> lists)
	{
		this.context = context;
		this.list = lists;
		drawables = context.getResources().obtainTypedArray(R.array.gold_details_drawable);
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow list order rather than record identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gold_details, null);
			holder.tv_gold_name = (TextView) convertView.findViewById(R.id.tv_gold_name);
			holder.tv_gold_time1 = (TextView) convertView.findViewById(R.id.tv_gold_time1);
			holder.tv_gold_time2 = (TextView) convertView.findViewById(R.id.tv_gold_time2);
			holder.tv_gold_get = (TextView) convertView.findViewById(R.id.tv_gold_get);
			holder.iv_gold_icon = (ImageView) convertView.findViewById(R.id.iv_gold_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing type stays 0, which matches none of the branches below and so leaves the icon
		// index at 0.
		int type = 0;
		if(!TextUtils.isEmpty(list.get(position).getType()))
		{
			type = Integer.parseInt(list.get(position).getType());
		}
		// Icon index: type 1 uses sourceid directly, type 2 always uses 7, and type 3 offsets
		// sourceid by 7 (type "3" with sourceid "2" gives index 9). An empty sourceid keeps index
		// 0 whatever the type, and a non-numeric type or sourceid makes Integer.parseInt throw.
		int i = 0;
		String sourceid = list.get(position).getSourceid();
		if(!TextUtils.isEmpty(sourceid))
		{
			if(type == 1)
			{
				i = Integer.parseInt(sourceid);
			}
			else if(type == 2)
			{
				i = 7 ;
			}
			else if(type == 3)
			{
				i = 7 + Integer.parseInt(sourceid);
			}
		}
		holder.tv_gold_name.setText(list.get(position).getSource());
		holder.iv_gold_icon.setImageDrawable(drawables.getDrawable(i));
		int score = 0;
		if(!TextUtils.isEmpty(list.get(position).getScore()))
		{
			score = Integer.parseInt(list.get(position).getScore());
		}
		// Zero and positive scores get a "+" prefix ("5" shows "+5金币", an empty score shows
		// "+0金币"); negative ones already carry their own "-" sign.
		if(score>=0)
		{
			holder.tv_gold_get.setText("+"+	score+"金币");
		}
		else
		{
			holder.tv_gold_get.setText(score+"金币");
		}
		// Entries from today show the fixed 今天 label with the formatted time, while older ones
		// show the weekday and a month-form date from the same dateline.
		boolean isToday = DateUtils.isToday(list.get(position).getDateline());
		if(isToday)
		{
			holder.tv_gold_time1.setText("今天");
			holder.tv_gold_time2.setText(DateUtils.getFormatMinutes(list.get(position).getDateline()));
		}
		else
		{
			holder.tv_gold_time1.setText(DateUtils.getWeekOfDate(list.get(position).getDateline()));
			holder.tv_gold_time2.setText(DateUtils.getFormatMonth(list.get(position).getDateline()));
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views; it is stored as the view tag at inflation so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder
	{
		private TextView tv_gold_name;
		private TextView tv_gold_time1;
		private TextView tv_gold_time2;
		private TextView tv_gold_get;
		private ImageView iv_gold_icon;
	}
}
