/*
 * Shows a list of regions in a centred popup three quarters of the screen wide, built and
 * displayed within the constructor. The list passed in goes straight into a RegionAdapter. A row
 * tap sends only its position to the listener, so the caller maps that index back to its own list.
 */
package com.renvenix.golo4light.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo4light.adapter.RegionAdapter;
import com.renvenix.golo4light.bean.Region;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * 地区选择框
 */
public class RegionDialog extends Dialog implements View.OnClickListener {

    private List<Region> list = null;

    private Context context;
    /**
     * 接口回调
     */
    private OnRegionClickItemLister regionClickItemLister;
    /**
     * 数据展示
     */
    private ListView listview_dialog;

    private RegionAdapter adapter;

    public RegionDialog(Context context, List<Region> list) {
        super(context);

        this.context = context;
        View winView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_region_choice, null);

        listview_dialog = (ListView)winView.findViewById(R.id.listview_dialog);

        // The adapter receives the constructor argument, so the positions passed to itemClick
        // index into the caller's list.
        adapter = new RegionAdapter(context, list);
        listview_dialog.setAdapter(adapter);

        listview_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // There is no null check, so setRegionClickItemLister must be called before the
                // user taps a row. The dialog stays open after the callback.
                regionClickItemLister.itemClick(position);
            }
        });


        // 设置点击周围是否能够将dialog消失
        setCanceledOnTouchOutside(true);
        // 去掉TOP
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // For example, a screen 1080 px wide gives 810 px; the height wraps the list.
        int dialogWidth = 3 * Utils.getScreenWidthAndHeight()[0] / 4;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dialogWidth;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(attributes);
        show();
    }

    /**
     * 增加设置dialog点击事件
     */
    public RegionDialog setRegionClickItemLister(OnRegionClickItemLister regionClickItemLister) {
        this.regionClickItemLister = regionClickItemLister;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Every view routed to this handler cancels the dialog, whatever its id.
        switch (view.getId()){
            default:
                cancel();
                break;
        }

    }

    /**
     * dialog监听事件
     */
    public interface OnRegionClickItemLister {

        /**
         * 更换
         */
        void itemClick(int postion);

        /**
         * 取消
         */
        void onCancalClick();
    }


}
