/*
 * Binds CheapInfoComment items to list rows and loads each commenter's header image asynchronously
 * with SyncImageLoader. The views map links a row position to the ImageView now showing it. The
 * loader reports results by position, and the listener paints a bitmap only if that position is
 * still mapped. Before getView maps a recycled ImageView to its new position, it removes the
 * view's old mapping, so late images for rows scrolled away are dropped.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo4light.model.CheapInfoComment;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>类名称：CheapInfoCommentAdapter</p>
 * <p>类描述：商品评论适配器</p>
 */
public class CheapInfoCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Position-to-ImageView map shared by getView, which writes it, and the image listener, which
	 * reads it.
	 */
	private Map<Integer, ImageView> views;
	private SyncImageLoader imageLoader;
	
	private List<CheapInfoComment> list;

	public CheapInfoCommentAdapter(Context context,List<CheapInfoComment> list) {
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
	public CheapInfoComment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer index, Bitmap bitmap) {
			// A result for a position that no longer has a mapped view is ignored.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row; every field below is rebound on each
			// call, so reused rows never keep old text.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cheap_info_comment_item, null);
		}
		
		CheapInfoComment cheapInfoComment = getItem(position);
		ImageView iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
		TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
		tv_user_name.setText(cheapInfoComment.getUserName());
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_time.setText(cheapInfoComment.getTime());
		RatingBar rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
		// Every row shows three stars; the comment item is not consulted for the rating.
		rb_star.setRating(3);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		tv_content.setText(cheapInfoComment.getContent());
		
		// 设置header
		iv_header.setImageDrawable(null);
		// Collection.remove on values() drops one entry holding this view. For example, a view
		// last used for position 2 and now reused for 9 loses key 2 and gains key 9, so a late
		// image for 2 is discarded.
		views.values().remove(iv_header);
		views.put(position, iv_header);
		imageLoader.loadImage(position, cheapInfoComment.getHeader());
		
		return convertView;
	}
}
