/*
 * Supplies the Gallery's card rows: each row shows a card's title, price, time and days left, and
 * gets its header picture from a SyncImageLoader whose result arrives at a listener keyed by list
 * position. getView binds the text and records in the shared views map which ImageView now shows
 * the position. Only then does it ask the loader for that position's image. The listener uses the
 * map to find where a returned bitmap belongs and drops it when no view holds that position, so
 * registration must come before loadImage.
 */
package com.renvenix.golo4light.adapter;

import android.annotation.SuppressLint;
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
 * 主页卡片Adapter
 *
 */
public class MainGalleryCardAdapter extends BaseAdapter {
	private List<Card> cards;
	private SyncImageLoader imageLoader;
	private Context context;
	/**
	 * Maps each list position to the ImageView that currently shows it; a HashMap with Integer
	 * keys, which is why the constructor suppresses the sparse-array lint.
	 */
	private Map<Integer, ImageView> views;
	@SuppressLint("UseSparseArrays")
	public MainGalleryCardAdapter(Context context,List<Card> cards){
		this.context=context;
		this.cards=cards;
		// imageLoaderListener appears later in the source, but field initializers run before the
		// constructor body, so it is already set here.
		imageLoader=new SyncImageLoader(imageLoaderListener);
		views=new HashMap<Integer, ImageView>();
	}
	private ImageLoaderListener imageLoaderListener=new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// Skips positions with no registered view, and positions whose view has since moved to
			// another position, so the bitmap goes nowhere.
			if(views.containsKey(t)){
				views.get(t).setImageBitmap(bitmap);
			}
		}
		@Override
		public void onError(Integer t) {
			// Failure only logs; getView already cleared the image, so the row stays empty.
			LogUtil.addExceptionLog("MainCardAdapter","异步加载图片失败");
		}
	};
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Card getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay tied to a card when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.mybox_listview_item, null);
			// Set only on freshly inflated rows; recycled rows keep theirs.
			Gallery.LayoutParams params=new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
		}
		TextView tv_title= (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_cost= (TextView) convertView.findViewById(R.id.tv_cost);
		TextView tv_cost_type= (TextView) convertView.findViewById(R.id.tv_cost_type);
		TextView tv_time= (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_end_day= (TextView) convertView.findViewById(R.id.tv_end_day);
		ImageView iv_custom_header= (ImageView) convertView.findViewById(R.id.iv_custom_header);
		Card card=getItem(position);
		tv_title.setText(card.getTitle());
		// Adds a full-width yuan sign in front of the cost; a cost of 25 shows as ￥25.
		tv_cost.setText("￥"+card.getCost());
		tv_time.setText(card.getTime());
		tv_end_day.setText(card.getSurplusDays());
		// Registered before the load starts, replacing any earlier view for this position, so the
		// result has a target. A recycled view is cleared and dropped from the position it showed
		// before, so a late or failed load for that position leaves no picture of another card.
		iv_custom_header.setImageDrawable(null);
		views.values().remove(iv_custom_header);
		views.put(position, iv_custom_header);
		imageLoader.loadImage(position, card.getCustomHeader());
		return convertView;
	}
}
