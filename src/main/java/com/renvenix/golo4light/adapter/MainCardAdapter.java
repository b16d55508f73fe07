/*
 * Binds Card items to rows showing the title, a "￥"-prefixed cost, the time and an asynchronously
 * loaded custom header, with the end-day text always hidden. As in the other adapters, a
 * position-to-ImageView map lets the loader's callback paint only the view now showing that
 * position. Load errors are only logged, so a header left cleared by getView stays blank. Every
 * row is given Gallery layout params that wrap its content.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.model.Card;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>类名称：MainCardAdapter</p>
 * <p>类描述：Card 列表适配器</p>
 */
public class MainCardAdapter extends BaseAdapter {
	private Context context;
	private List<Card> list;
	private Map<Integer, ImageView> views;
	private SyncImageLoader imageLoader;
	
	public MainCardAdapter(Context context, List<Card> list) {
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
	public Card getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer index, Bitmap bitmap) {
			// Images for positions with no mapped view are discarded.
			if (views.containsKey(index)) {
				views.get(index).setImageBitmap(bitmap);
			}
		}
		@Override
		public void onError(Integer index) {
			LogUtil.addExceptionLog("MainCardAdapter", "异步加载图片失败");
		}
	};

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mybox_listview_item, null);
		}
		
		Card card = getItem(index);
		
		ImageView iv_custom_header = (ImageView) convertView.findViewById(R.id.iv_custom_header);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_end_day = (TextView) convertView.findViewById(R.id.tv_end_day);
		TextView tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		
		tv_title.setText(card.getTitle());
		tv_end_day.setVisibility(View.GONE);
		// The cost string is prefixed as is, so a cost of "25" shows as "￥25".
		tv_cost.setText("￥"+card.getCost());
		tv_time.setText(card.getTime());
		
		// 记录view
		iv_custom_header.setImageDrawable(null);
		// Removes the recycled view's previous position before remapping it, so only the current
		// card's header can be drawn into it.
		views.values().remove(iv_custom_header);
		views.put(index, iv_custom_header);
		
		// 加载头像
		imageLoader.loadImage(index, card.getCustomHeader());
		
		// Reset on every call, including recycled views, so each cell wraps its content when
		// hosted in a Gallery.
		convertView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		
		return convertView;
	}

}
