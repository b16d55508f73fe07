/*
 * Shows a list of image URL strings, one ImageView per cell, each loaded asynchronously by
 * position through SyncImageLoader. The views map and the loader callback work together so that a
 * bitmap is painted only into the view currently mapped to its position. Load errors are ignored,
 * so the cell stays blank because its drawable was cleared in getView.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheapInfoCommentPicAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	
	private Map<Integer, ImageView> views;
	
	private SyncImageLoader imageLoader;
	
	public CheapInfoCommentPicAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		views = new HashMap<Integer, ImageView>();
		imageLoader = new SyncImageLoader(imageLoaderListener);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
		
		@Override
		public void onImageLoad(Integer index, Bitmap bitmap) {
			// Results for positions no longer mapped to a view are dropped.
			if (views.containsKey(index)) {
				views.get(index).setImageBitmap(bitmap);
			}
		}
		
		@Override
		public void onError(Integer index) {
		}
	};
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cheap_info_comment_pic_item, null);
		}
		
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		
		// 将view保存起来
		iv_pic.setImageDrawable(null);
		// Removes the old position's entry for this recycled view before mapping it to the new
		// index, so an image still loading for the earlier position cannot land here.
		views.values().remove(iv_pic);
		views.put(index, iv_pic);
		
		// 下载图片
		imageLoader.loadImage(index, getItem(index));
		
 		return convertView;
	}

}
