/*
 * Lists cards with title, price, time, days left and a header image, tinting the days-left label
 * by the card's comment flag. Header images go through SyncImageLoader with the list position as
 * key. views maps each position to the ImageView showing it, so the listener can place a returned
 * bitmap, or drop it when no view holds that position.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo4light.model.Card;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我的礼金盒子主页卡片Adapter
 *
 */
public class MyBoxAdapter extends BaseAdapter {
	private List<Card> list;
	private SyncImageLoader imageLoader;
	private Context context;
	/**
	 * Position to ImageView, filled in getView and read in onImageLoad.
	 */
	private Map<Integer, ImageView> views;

	public MyBoxAdapter(Context context, ListView listView, List<Card> list) {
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

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.mybox_listview_item, null);
		}
		Card card = getItem(index);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(card.getTitle());
		TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
		// Adds a full-width yuan sign in front of the cost; a cost of 30 shows as ￥30.
		tv_cost.setText("￥" + card.getCost());
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(card.getTime());
		TextView tv_end_day = (TextView) view.findViewById(R.id.tv_end_day);
		tv_end_day.setText(card.getSurplusDays());
		// Colour is set in both branches so a recycled label never keeps the previous card's tint;
		// commented cards get the grey.
		if(card.isComment()){
			tv_end_day.setBackgroundColor(Color.parseColor("#C1C1C1"));
		}else{
			tv_end_day.setBackgroundColor(Color.parseColor("#FF837E"));
		}
		// The view now bound to a position is its target, registered before the load starts. A
		// recycled view is cleared and dropped from the position it showed before.
		ImageView iv_custom_header = (ImageView) view.findViewById(R.id.iv_custom_header);
		iv_custom_header.setImageDrawable(null);
		views.values().remove(iv_custom_header);
		views.put(index, iv_custom_header);
		// The request key is the position, which onImageLoad later looks up in views.
		imageLoader.loadImage(index, card.getHeader());
		return view;
	}

	ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// A bitmap for a position that no view holds is dropped.
			if (views.containsKey(t)) {
				views.get(t).setImageBitmap(bitmap);
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};
}
