/*
 * Feeds an endless-looking advert gallery from a JSON array of objects with an "imgurl" field, and
 * keeps a row of dot indicators in step with the item shown. setData must supply the array before
 * the gallery binds rows, because getItem and the length checks read it. Each adapter position is
 * folded onto the array with a modulo. getView passes that index to changePointView, which greys
 * the dot remembered in the position field and reddens the new one. eventId sets each image's
 * height relative to the screen width.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray advertArray;
    private FinalBitmap finalBitmap;
    private LinearLayout gallery_point_linear;
    /**
     * Index of the dot last set red. It starts at 0 and changes only when both dot views are
     * found.
     */
    private int position;
    /**
     * 决定图片高度：1 为宽度的 2/5，2 为宽度的 1/5
     */
    private int eventId = 0;

    public AdvertGalleryAdapter(FinalBitmap finalBitmap, Context context, LinearLayout gallery_point_linear, int eventId) {
        mContext = context;
        this.finalBitmap = finalBitmap;
        this.gallery_point_linear = gallery_point_linear;
        this.eventId = eventId;
    }

    @Override
    public int getCount() {
        // Reported as Integer.MAX_VALUE so the gallery can keep scrolling, while the real items
        // repeat through the modulo in getItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        try {
            // Wraps the position onto the array, so length 3 and position 7 give index 1. A JSON
            // error leaves null, which getView skips.
            o = advertArray.get(position % advertArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public void setData(JSONArray array) {
        this.advertArray = array;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = null;

        if (convertView == null) {
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
            int width = Utils.getScreenWidthAndHeight()[0];
            params.width = width;
            // On a 1080-pixel-wide screen, eventId 1 gives a height of 432 and eventId 2 gives
            // 216, using integer division. Any other value keeps the MATCH_PARENT height.
            if (eventId == 1) {
                params.height = width * 2 / 5;
            } else if (eventId == 2) {
                params.height = width / 5;
            }
            image.setLayoutParams(params);
        }

        if (advertArray != null && advertArray.length() > 0) {

            JSONObject json = (JSONObject) getItem(position);
            if (json != null) {
                try {
                    L.i("AdverAdapterImage:" + json.getString("imgurl"));
                    finalBitmap.display(image, json.getString("imgurl"), mContext.getResources().getDrawable(R.drawable.sy_guangg), mContext.getResources().getDrawable(R.drawable.sy_guangg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            changePointView(position % advertArray.length());
        }

        return image;
    }

    /**
     * 将上一个指示点置灰，当前指示点置红
     */
    private void changePointView(int position) {
        // When the last and current indexes point at the same dot, it is greyed and then reddened,
        // so it ends red.
        View lastView = gallery_point_linear.getChildAt(this.position % advertArray.length());
        View currentView = gallery_point_linear.getChildAt(position % advertArray.length());
        if (lastView != null && currentView != null) {
            ImageView lastPoint = (ImageView) lastView;
            ImageView currentPoint = (ImageView) currentView;
            lastPoint.setBackgroundResource(R.drawable.sy_huidian);
            currentPoint.setBackgroundResource(R.drawable.sy_hongdian);
            this.position = position;
        }
    }

}
