/*
 * Shows a coupon-won popup. The constructor inflates the layout, fills in the name, the formatted
 * code, the formatted expiry and the QR bitmap, sizes the window and calls show(), so the dialog
 * is already visible when construction returns. The listener is attached afterwards through the
 * chained setter, and taps on the two buttons are passed to it; the dialog does not dismiss itself
 * on those taps.
 */
package com.renvenix.golo4light.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

/**获取到优惠的dialog*/
public class DiscountDialog extends Dialog implements View.OnClickListener {

    /** 获取到的优惠名 */
    private TextView tv_dialog_cheap_name;

    /** 获取到的优惠券码 */
    private TextView tv_dialog_cheap_code;

    /** 到期时间 */
    private TextView tv_dialog_time;

    /** 二维码 */
    private ImageView iv_dialog_qr_code;

    /**优惠券码的格式文本*/
    private String cheapCodeContent;
    /**优惠的时间*/
    private String cheapTimeContent;

    private String cheapCode;
    private String cheapTime;


    /**点击事件*/
    private OnDiscountClickListen clickListen;

    /**优惠界面的点击事件*/
    public interface OnDiscountClickListen {
        /**取消 */
        void cancelClick();

        /**进入我的 */
        void enterClick();
    }



    public DiscountDialog(Context context, String cheapName, String cheapCode, String cheapTime, Bitmap bitmap) {
        super(context);
        this.cheapCode = cheapCode;
        this.cheapTime = cheapTime;

        // Both resource strings are format patterns whose placeholder receives the code or the
        // time in String.format below.
        cheapCodeContent = context.getResources().getString(R.string.dialog_discount_get_qr_code);
        cheapTimeContent = context.getResources().getString(R.string.dialog_discount_get_time);

        View winView = LayoutInflater.from(context).inflate(R.layout.dialog_discount_get, null);

        tv_dialog_cheap_name = (TextView)winView.findViewById(R.id.tv_dialog_cheap_name);

        tv_dialog_cheap_code = (TextView)winView.findViewById(R.id.tv_dialog_cheap_code);

        tv_dialog_time = (TextView)winView.findViewById(R.id.tv_dialog_time);

        iv_dialog_qr_code = (ImageView)winView.findViewById(R.id.iv_dialog_qr_code);

        tv_dialog_cheap_name.setText(cheapName);

        tv_dialog_cheap_code.setText(String.format(cheapCodeContent,cheapCode));

        tv_dialog_time.setText(String.format(cheapTimeContent,cheapTime));


        winView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        winView.findViewById(R.id.tv_dialog_detail).setOnClickListener(this);
        iv_dialog_qr_code.setImageBitmap(bitmap);

        setCanceledOnTouchOutside(true);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Multiplying before dividing keeps the integer result: a screen 1080 px wide gives 3240 /
        // 4 = 810 px, while computing 3 / 4 first would give 0.
        int dialogWidth = 3 * Utils.getScreenWidthAndHeight()[0] / 4;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dialogWidth;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(attributes);
        show();
    }

    //子布局的点击接口
    @Override
    public void onClick(View v) {
        // clickListen is used without a null check, so it must be set before either button can be
        // tapped. The default branch cancels the dialog for any other view routed here.
        switch (v.getId()){
            case R.id.tv_dialog_detail: //进入我的优惠券界面
                clickListen.enterClick();
                break;
            case R.id.tv_dialog_cancel: //关闭
                clickListen.cancelClick();
                break;
            default:
                cancel();
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public DiscountDialog setDiscountClickListen(OnDiscountClickListen clickListen){
        this.clickListen = clickListen;
        return this;
    }

}
