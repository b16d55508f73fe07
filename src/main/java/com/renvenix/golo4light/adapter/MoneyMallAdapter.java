/*
 * Lists GoldenMall items with title, info, price text and a header image loaded through
 * SyncImageLoader. getView binds the text, then registers the row's ImageView under its position
 * in views, and only then requests the image. The listener uses that map to place a returned
 * bitmap, and skips it when no view holds the position any more.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo4light.model.GoldenMall;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金币商城Adapter
 * 
 *
 */
public class MoneyMallAdapter extends BaseAdapter {
	private List<GoldenMall> list;
	private Context context;
	private ListView listView;
	private SyncImageLoader imageLoader;
	/**
	 * Position to the ImageView currently bound to it; read by the listener.
	 */
	private Map<Integer, ImageView> views;
	public MoneyMallAdapter(Context context, ListView listView,List<GoldenMall> list) {
		this.context = context;
		this.listView = listView;
		this.list = list;
		views = new HashMap<Integer, ImageView>();
		// The listener field is initialised before this body runs, although it appears later in
		// the source, so it is not null here.
		imageLoader = new SyncImageLoader(imageLoaderListener);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public GoldenMall getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.money_mall_item, null);
		}
		GoldenMall gm=getItem(index);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(gm.getTitle());
		TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
		tv_info.setText(gm.getInfo());
		TextView tv_money=(TextView) view.findViewById(R.id.tv_money);
		tv_money.setText(gm.getMoney());
		// The view now bound to a position is its target. A recycled view is cleared and dropped
		// from the position it showed before.
		ImageView iv_header = (ImageView) view.findViewById(R.id.iv_golden_mall_header);
		iv_header.setImageDrawable(null);
		// Removes the entry whose value is this view, so each ImageView stays registered under one
		// position only.
		views.values().remove(iv_header);
		views.put(index, iv_header);
		imageLoader.loadImage(index, gm.getHeader());
		return view;
	}
	ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// A bitmap for a position no longer in views is dropped.
			if (views.containsKey(t)) {
				views.get(t).setImageBitmap(bitmap);
			}
		}
		@Override
		public void onError(Integer t) {
		}
		
	};
}
