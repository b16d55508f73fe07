/*
 * Shows a share sheet as soon as it is built: full screen width, pinned to the bottom, with three
 * share targets and a cancel row. onClick maps each view id to one listener method, and the caller
 * sets that listener afterwards through the chained setter.
 */
package com.renvenix.golo4light.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

/**
 * 分享的对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private OnShareClickItemLister onShareclickItemLister;
    private Context context;

    /**
     * 分享的点击事件
     */
    public interface OnShareClickItemLister {
        /**
         * 取消
         */
        void onCancalClick();

        /**
         * 微信好友
         */
        void firstClick();

        void secondClick();

        void thridClick();
    }

    public ShareDialog(Context context) {
        super(context);

        this.context = context;
        View winView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);

        winView.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        winView.findViewById(R.id.weixin_friend_layout).setOnClickListener(this);
        winView.findViewById(R.id.qq_layout).setOnClickListener(this);
        winView.findViewById(R.id.weixin_moment_layout).setOnClickListener(this);
        // 设置点击周围是否能够将dialog消失
        setCanceledOnTouchOutside(true);
        // 去掉TOP
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //宽为屏幕宽度，高为屏幕宽度的2/3
        int dialogWidth = 1 * Utils.getScreenWidthAndHeight()[0];
        // The height is derived from the width, not from the screen height: a screen 1080 px wide
        // gives 2 * 1080 / 3 = 720 px tall.
        int dialogHeight = 2 * Utils.getScreenWidthAndHeight()[0] / 3;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dialogWidth;
        attributes.height = dialogHeight;
        // Bottom gravity together with full width anchors the sheet to the bottom edge of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(attributes);
        show();
    }

    /**
     * 增加设置dialog点击事件
     */
    public ShareDialog setShareClickItemLister(OnShareClickItemLister onShareclickItemLister) {
        this.onShareclickItemLister = onShareclickItemLister;
        return this;
    }


    @Override
    public void onClick(View v) {
        // The mapping goes by id, not by the order of registration: weixin_friend_layout calls
        // firstClick, weixin_moment_layout calls secondClick and qq_layout calls thridClick. The
        // listener is used without a null check and must be set before any tap, and none of these
        // branches dismisses the dialog.
        switch (v.getId()) {
            case R.id.tv_share_cancel: //关闭
                onShareclickItemLister.onCancalClick();
                break;
            case R.id.weixin_friend_layout:
                onShareclickItemLister.firstClick();
                break;
            case R.id.weixin_moment_layout:
                onShareclickItemLister.secondClick();
                break;
            case R.id.qq_layout:
                onShareclickItemLister.thridClick();
                break;
            default:
                cancel();
        }
    }

}
