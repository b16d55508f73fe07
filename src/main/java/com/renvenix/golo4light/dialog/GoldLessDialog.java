/*
 * Shows a not-enough-gold popup as soon as it is constructed, three quarters of the screen wide
 * and centred. Taps on the cancel icon and on the earn area go to onClick, which passes them to
 * the listener set later through the chained setter.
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

/** 金币不足的对话框 */
public class GoldLessDialog extends Dialog implements View.OnClickListener {

    /** 点击事件 */
    private OnClickListen clickListen;
    /** 上下文 */
    private Context context;

    /** 点击事件 */
    public interface OnClickListen {
        /** 取消 */
        void cancelClick();

        /** 赚取金币 */
        void earnClick();
    }

    public GoldLessDialog(Context context) {
        super(context);

        this.context = context;
        View winView = LayoutInflater.from(context).inflate(R.layout.dialog_gold_less, null);

        winView.findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
        winView.findViewById(R.id.ll_dialog_click).setOnClickListener(this);

        // 设置点击周围是否能够将dialog消失
        setCanceledOnTouchOutside(true);
        // 去掉TOP
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // On a screen 720 px wide this is 3 * 720 / 4 = 540 px; the height follows the content.
        int dialogWidth = 3 * Utils.getScreenWidthAndHeight()[0] / 4;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dialogWidth;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(attributes);
        show();
    }

    /** 设置接口回调 */
    public GoldLessDialog setClickListen(OnClickListen clickListen) {
        // Returns this so the call can be chained after the constructor.
        this.clickListen = clickListen;
        return this;
    }

    /** 接口回调 */
    @Override
    public void onClick(View v) {
        // Without a listener, any tap simply cancels. Once a listener is set, the dialog stays
        // open and closing it is left to the listener.
        if (clickListen != null) {
            if (v.getId() == R.id.ll_dialog_click) {
                clickListen.earnClick();
            } else if (v.getId() == R.id.iv_dialog_cancel) {
                clickListen.cancelClick();
            }
        } else {
            cancel();
        }
    }
}
