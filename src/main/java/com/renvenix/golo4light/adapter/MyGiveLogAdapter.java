/*
 * Lists MyGiveLog records with the other party's name, a time label in which today's and
 * yesterday's dates become words, a title, a time line, the cost and a header image. The record's
 * type picks both the name and which of two caption views is visible: type 0 shows the receive
 * name and the "me" caption, any other value shows the gived name and the "he" caption. Header
 * images are requested from SyncImageLoader by position, with views recording which ImageView
 * currently shows each position for the listener.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.model.MyGiveLog;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 我的赠送Adapter
 *
 */
public class MyGiveLogAdapter extends BaseAdapter {
    private List<MyGiveLog> list;
    private Context context;
    private SyncImageLoader imageLoader;
    /**
     * Position to ImageView, filled in getView and read in onImageLoad.
     */
    private Map<Integer, ImageView> views;
    private String date;
    private String yesterday;

    public MyGiveLogAdapter(Context context, List<MyGiveLog> list) {
        this.context = context;
        this.list = list;
        views = new HashMap<Integer, ImageView>();
        // The listener field is initialised before this body runs, so it is not null when passed.
        imageLoader = new SyncImageLoader(imageLoaderListener);
        // Both dates are in yyyy-MM-dd form and fixed at construction from the clock in seconds;
        // yesterday is 86400 seconds earlier.
        date = CommUtil.timeStampDate(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
        yesterday = CommUtil.timeStampDate((System.currentTimeMillis() / 1000 - 60 * 60 * 24) + "", "yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyGiveLog getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_box_give_log_item, null);
        }

        MyGiveLog giveLog = getItem(index);
        TextView tv_gived_name = (TextView) view.findViewById(R.id.tv_gived_name);
        // Type 0 shows the receive name; any other type, negatives included, shows the gived name.
        if (giveLog.getType() == 0) {
            tv_gived_name.setText(giveLog.getReceiveName());
        } else {
            tv_gived_name.setText(giveLog.getGivedName());
        }
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        // Replaces substrings of the time text: today's date first, then yesterday's.
        tv_time.setText(giveLog.getTime().replace(date, "今天").replace(yesterday, "昨天"));
        TextView id_title = (TextView) view.findViewById(R.id.id_title);
        id_title.setText(giveLog.getTitle());
        TextView id_time_line = (TextView) view.findViewById(R.id.id_time_line);
        id_time_line.setText(giveLog.getTimeLine());
        TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
        tv_cost.setText(giveLog.getCost());
        TextView tv_title_me = (TextView) view.findViewById(R.id.tv_title_me);
        TextView tv_title_he = (TextView) view.findViewById(R.id.tv_title_he);
        // Both captions' visibility is set on every bind, so a recycled row never keeps the other
        // caption showing.
        if (giveLog.getType() == 0) {
            tv_title_me.setVisibility(View.VISIBLE);
            tv_title_he.setVisibility(View.GONE);
        } else {
            tv_title_me.setVisibility(View.GONE);
            tv_title_he.setVisibility(View.VISIBLE);
        }

        // The view now bound to a position is its image target. A recycled view is cleared and
        // dropped from the position it showed before.
        ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header);
        iv_header.setImageDrawable(null);
        views.values().remove(iv_header);
        views.put(index, iv_header);
        // Keyed by position, which is what onImageLoad looks up.
        imageLoader.loadImage(index, giveLog.getHeader());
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
