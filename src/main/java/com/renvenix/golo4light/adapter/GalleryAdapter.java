/*
 * Supplies Gallery cells with images from a URL list, sizing each ImageView to the given width and
 * a height scaled by img_h/img_w. getView maps the position to the ImageView and starts an
 * asynchronous load, and the listener paints by position. Old entries for a recycled view are not
 * removed, so one ImageView can stay mapped under several positions. mHandler calls
 * notifyDataSetChanged on message 0 and swallows any exception from handling.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageUrls;
	/**
	 * Lets the handler's anonymous class call notifyDataSetChanged on this adapter.
	 */
	private GalleryAdapter self;
	private SyncImageLoader imageLoader;
	private Map<Integer, ImageView> views;
	Intent intent;
	ImageView imageView;
	Uri uri;
	/**
	 * img_h and img_w give the image aspect ratio; width is the cell width used to derive the
	 * height.
	 */
	private int img_h, img_w, width;

	public GalleryAdapter(Context context, List<String> list, int img_h,
			int img_w, int width) {
		this.imageUrls = list;
		this.context = context;
		self = this;
		imageLoader = new SyncImageLoader(imageLoaderListener);
		views = new HashMap<Integer, ImageView>();
		this.img_h = img_h;
		this.img_w = img_w;
		this.width = width;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public String getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};

	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			if (views.containsKey(t)) {
				views.get(t).setImageBitmap(bitmap);
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("--------------------->" + position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_gallery_item, null);
			// Gallery.LayoutParams are set only on newly inflated cells; recycled ones keep
			// theirs.
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
		}
		imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The height is width*img_h/img_w in integer math, so width 480, img_h 200 and img_w 400
		// gives 240; img_w must be nonzero or the division throws ArithmeticException.
		LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
				width, width * this.img_h / img_w);
		imageView.setLayoutParams(paramss);
		// The field imageView always refers to the view bound by the latest getView call.
		views.put(position, imageView);
		imageLoader.loadImage(position, getItem(position));

		return convertView;
	}

}
