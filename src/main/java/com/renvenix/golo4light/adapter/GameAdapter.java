/*
 * Lists WebGame entries in item_get_game rows, each with a name and an image loaded through
 * SyncImageLoader. The views map links each adapter position to the ImageView currently showing
 * it. The loader reports results by position, and imageLoaderListener draws a bitmap, or
 * ic_launcher on error, only into the view still mapped to that position. notifyDataSetChanged
 * empties the map, so results requested before a data change find no view.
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

import com.renvenix.golo4light.bean.WebGame;
import com.renvenix.golo4light.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.imageloader.SyncImageLoader;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAdapter extends BaseAdapter {
    private Context context;
    private List<WebGame> gameList;
    LayoutInflater inflater;
    /**
     * Keyed by adapter position. Each ImageView sits under at most one key, because getView
     * removes it from its old entry before adding it again.
     */
    private Map<Integer, ImageView> views;
    private FinalBitmap finalBitmap;
    private SyncImageLoader imageLoader;
    ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bitmap) {
            // A null bitmap leaves the view untouched rather than clearing it. A position that is
            // no longer mapped is ignored.
            if (views.containsKey(t) && bitmap != null) {
                ImageView imageView = views.get(t);
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onError(Integer t) {
            if (views.containsKey(t)) {
                ImageView imageView = views.get(t);
                imageView.setImageResource(R.drawable.ic_launcher);
            }
        }
    };

    public GameAdapter(Context context, List<WebGame> gameList) {
        this.context = context;
        this.gameList = gameList;
        inflater = LayoutInflater.from(context);
        // The loader is given the listener defined above, so every result it reports goes through
        // the views lookup.
        imageLoader = new SyncImageLoader(imageLoaderListener);
        views = new HashMap<Integer, ImageView>();
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged() {
        // Cleared before the parent notifies, so keys for old positions cannot match views rebound
        // for new data.
        views.clear();
        super.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holer holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_get_game, null);
            holder = new Holer();

            holder.iv_zyz_layout = (ImageView) convertView.findViewById(R.id.iv_zyz_layout);

            holder.tv_zyz_layout = (TextView) convertView.findViewById(R.id.tv_zyz_layout);

            convertView.setTag(holder);

        } else {
            holder = (Holer) convertView.getTag();
        }

        context.getResources().getDrawable(R.drawable.zjb_zyz_);

        WebGame webGame = gameList.get(position);

        holder.tv_zyz_layout.setText(webGame.getName());

        convertView.setId(position);
        // The view is registered before the load starts, so a callback for this position can
        // always find it, and is first dropped from the position it showed before, so a late
        // result for that position does not draw into it.
        views.values().remove(holder.iv_zyz_layout);
        views.put(position, holder.iv_zyz_layout);
        imageLoader.loadImage(position, webGame.getImgurl());

        return convertView;
    }

    class Holer {

        ImageView iv_zyz_layout, iv_zyz_layout_right;

        TextView tv_zyz_layout;
    }
}
