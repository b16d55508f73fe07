/*
 * Renders Baby items as product rows with title, time, price, struck-through cost, a sold-out or
 * exchange label, and an asynchronously loaded thumbnail. A position-to-ImageView map ties the
 * loader's callbacks to the row now showing that position. notifyDataSetChanged clears the map
 * first, so callbacks for earlier loads are dropped until getView maps the rows again. On a load
 * error the mapped view shows ic_launcher, and a null bitmap leaves the current image as it is.
 */
package com.renvenix.golo4light.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.model.Baby;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>类名称：MainActivityAdapter</p>
 * <p>类描述：首页商品列表</p>
 */
public class MainActivityAdapter extends BaseAdapter {

	private Context context;
	private List<Baby> list;
	private Map<Integer, ImageView> views;
	private SyncImageLoader imageLoader;
	public MainActivityAdapter(Context context, List<Baby> list) {
		this.context = context;
		this.list = list;
		imageLoader = new SyncImageLoader(imageLoaderListener);
		views = new HashMap<Integer, ImageView>();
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
	public void notifyDataSetChanged() {
		// Forgets every mapping before a refresh, so images still in flight for the old data are
		// not painted into rows.
		views.clear();
		super.notifyDataSetChanged();
	}
	
	ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer position, Bitmap bitmap) {
			// A null bitmap is skipped so the view keeps whatever it showed before.
			if (views.containsKey(position) && bitmap!=null ) {
				ImageView tempImg = views.get(position);
				tempImg.setImageBitmap(bitmap);
			}
		}
		@Override
		public void onError(Integer t) {
			LogUtil.addExceptionLog("MainActivityAdapter", "异步加载图片失败");
			if (views.containsKey(t)) {
					ImageView tempImg = views.get(t);
					tempImg.setImageResource(R.drawable.ic_launcher);
			}
		}
	};
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_listview_item, null);
		}
		
		
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		TextView tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
		ImageView iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
		TextView tv_goto = (TextView) convertView.findViewById(R.id.tv_goto);
		ImageView iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
		// A card count of exactly 0 shows the gray sold-out label and hides the point icon; any
		// other count, negative included, shows the red exchange label. Both branches set text,
		// color and visibility, so recycled rows carry no stale state.
		if (list.get(position).getCardCount()==0) {
			tv_goto.setText("已售罄");
			tv_goto.setTextColor(context.getResources().getColor(R.color.tittle_gray));
			iv_point.setVisibility(View.GONE);
		}else {
			tv_goto.setText("立即兑换");
			tv_goto.setTextColor(Color.parseColor("#FF4137"));
			iv_point.setVisibility(View.VISIBLE);
		}
		Baby careInfo = list.get(position);
		tv_title.setText(careInfo.getTitle());
		tv_time.setText(careInfo.getTime());
		tv_money.setText(careInfo.getMoney());
		tv_cost.setText(careInfo.getCost());
		// setFlags replaces the paint's whole flag set with just the strike-through flag.
		tv_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// 设置header
		convertView.setId(position);
		// Drops this recycled header view's old position before mapping it to the current one, so
		// a late image for the old row is discarded.
		views.values().remove(iv_header);
		views.put(position, iv_header);
		imageLoader.loadImage(position, careInfo.getHeaderSmall());
	return convertView;
}
}
