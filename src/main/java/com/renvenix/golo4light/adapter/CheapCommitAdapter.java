/*
 * Feeds a list widget with comment rows from the caller's list of Commit, one row per element in
 * list order. getView inflates item_cheap_commit only when no recycled view is offered, and keeps
 * its four child views in a ViewHolder stored as the view's tag so later binds skip findViewById.
 * Each bind writes nickname, content and a formatted time, then resets the avatar before handing
 * the head URL to the FinalBitmap loader fetched once in the constructor.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.bean.Commit;
import com.renvenix.golo4light.utils.CommUtil;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * Comments of an offer: avatar, nickname, time and text.
 */
public class CheapCommitAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so edits show
	 * only after the adapter is refreshed.
	 */
	private List<Commit> list;
	private FinalBitmap finalBitmap;

	public CheapCommitAdapter(Context context, List<Commit> list) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.getInstance(context);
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
		// The row id is just the position, so ids do not follow an item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the root of item_cheap_commit
			// are not applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cheap_commit, null);
			holder = new ViewHolder();
			holder.iv_cheap_commit_icon = (ImageView) convertView.findViewById(R.id.iv_cheap_commit_icon);
			holder.tv_cheap_commit_name = (TextView) convertView.findViewById(R.id.tv_cheap_commit_name);
			holder.tv_cheap_commit_time = (TextView) convertView.findViewById(R.id.tv_cheap_commit_time);
			holder.tv_cheap_commit_content = (TextView) convertView.findViewById(R.id.tv_cheap_commit_content);
			convertView.setTag(holder);
		} else {
			// Any recycled view comes from the branch above, so its tag is always a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		Commit commit = list.get(position);
		holder.tv_cheap_commit_name.setText(commit.getNickname());
		holder.tv_cheap_commit_content.setText(commit.getContent());
		// dateline is in Unix seconds
		if (!TextUtils.isEmpty(commit.getDateline())) {
			holder.tv_cheap_commit_time.setText(CommUtil.timeStampDate(commit.getDateline(), "yyyy-MM-dd HH:mm"));
		} else {
			// Cleared explicitly because a recycled row would otherwise keep the previous
			// comment's time.
			holder.tv_cheap_commit_time.setText("");
		}
		// FinalBitmap draws into the background or the src, by the flag the screen set last, so a
		// recycled row is reset first: no src, and the default avatar as background.
		Drawable mrtx = context.getResources().getDrawable(R.drawable.mrtx);
		holder.iv_cheap_commit_icon.setImageDrawable(null);
		holder.iv_cheap_commit_icon.setBackgroundDrawable(mrtx);
		if (!TextUtils.isEmpty(commit.getHead())) {
			// A load starts only for a non-empty head; the default avatar is passed in both
			// drawable arguments, so a row without a loaded image keeps showing it.
			finalBitmap.display(holder.iv_cheap_commit_icon, commit.getHead(), mrtx, mrtx);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one inflated row so each bind only sets values.
	 */
	private class ViewHolder {
		private ImageView iv_cheap_commit_icon;
		private TextView tv_cheap_commit_name, tv_cheap_commit_time, tv_cheap_commit_content;
	}
}
