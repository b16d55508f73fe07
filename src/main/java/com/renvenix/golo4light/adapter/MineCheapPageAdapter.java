/*
 * Adapts a list of MineCheapPager discounts for a list view, inflating item_mine_cheap per row and
 * reusing rows through a ViewHolder tag. Each row shows the seller, name, saving and a
 * start-to-end date string, and the record's used flag then decides which extra labels appear.
 * Used records show a review prompt or a reviewed label, plus a gifted tag when distributed is
 * "4". Unused records instead show the days left until end_time, computed by getLastTime against
 * the current clock.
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

public class MineCheapPageAdapter extends BaseAdapter
{
	private List<MineCheapPager> list = null;
	private Context context;
	public MineCheapPageAdapter(Context context,List<MineCheapPager> lists)
	{
		this.context = context;
		this.list = lists;
		lastTime = context.getResources().getString(R.string.mine_cheap_time_last);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null)
		{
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
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MineCheapPager cheap = list.get(position);
		holder.tv_cheap_gas_station.setText(cheap.getSellername());
		holder.tv_cheap_oil.setText(cheap.getName());
		holder.tv_cheap_value.setText(cheap.getSave());
		holder.tv_cheap_time.setText(DateUtils.getDateStr(cheap.getStart_time(), cheap.getEnd_time()));
		// INVISIBLE rather than GONE keeps each label's space, so the row layout does not shift
		// between the used and unused states.
		if(cheap.isUsed())
		{
			holder.tv_cheap_time_last.setVisibility(View.INVISIBLE);
			holder.tv_cheap_time_commit.setVisibility(View.VISIBLE);
			String review = cheap.getReview();
			// A review of "0", or an absent review, shows the prompt to review; "1" shows the
			// reviewed label.
			if(review!= null && !TextUtils.isEmpty(review))
			{
				int rw = Integer.parseInt(review);
				if(rw == 0)
				{
					holder.tv_cheap_time_commit.setText("去评价");
				}
				else if(rw == 1)
				{
					holder.tv_cheap_time_commit.setText("已评论");
				}
			}
			else
			{
				holder.tv_cheap_time_commit.setText("去评价");
			}
			// Hidden first and only revealed for the gifted case, because a recycled row may still
			// be showing it from an earlier record.
			holder.tv_cheap_time_state.setVisibility(View.INVISIBLE);
			if(!TextUtils.isEmpty(cheap.getDistributed()) && "4".equals(cheap.getDistributed()))
			{
				holder.tv_cheap_time_state.setText("已赠送");
				holder.tv_cheap_time_state.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Renders text such as "(剩3天)"; an end time already past yields zero or a negative
			// count.
			holder.tv_cheap_time_last.setText("("+"剩"+getLastTime(cheap.getEnd_time())+"天)");
			holder.tv_cheap_time_last.setVisibility(View.VISIBLE);
			holder.tv_cheap_time_commit.setVisibility(View.INVISIBLE);
			holder.tv_cheap_time_state.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		private TextView tv_cheap_gas_station;
		private TextView tv_cheap_value;
		private TextView tv_cheap_oil;
		private TextView tv_cheap_time;
		private TextView tv_cheap_time_state;
		private TextView tv_cheap_time_last;
		private TextView tv_cheap_time_commit;
	}
	
	private String lastTime;
	
	/**
	 * Takes the end time in epoch seconds and returns whole days from now as text, rounded to the
	 * nearest day: an end 1.5 days away is 129,600,000 ms, or 1.5 days, shown as "2". A null or
	 * empty value returns "0", and a non-numeric one makes Long.parseLong throw.
	 */
	private String getLastTime(String endTime)
	{
		String ss = "0";
			
		if(endTime!=null && !TextUtils.isEmpty(endTime))
		{
			// Seconds are converted to milliseconds so the value can be compared with
			// System.currentTimeMillis.
			long end = Long.parseLong(endTime) * 1000;
			long cur = System.currentTimeMillis();
			long cha = end-cur;
			double day = (cha)/86400000d;
			ss = Math.round(day)+"";
		}
		return ss;
	}
}
