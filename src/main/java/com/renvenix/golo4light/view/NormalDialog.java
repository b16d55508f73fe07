/*
 * A confirm dialog with a title, a content text and ok and cancel buttons, shown as soon as it is
 * constructed. The chained setters then change a dialog that is already visible. Button clicks go
 * to onClick, which forwards them to the OnNormalClickItemListen when one is set and otherwise
 * cancels the dialog. mContext is kept for resolving color resources.
 */
package com.renvenix.golo4light.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

public class NormalDialog extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView content;
    private TextView okBtn;
    private TextView cancelBtn;

    public NormalDialog(Context context) {
        super(context);
        mContext = context;
        View winView = LayoutInflater.from(context).inflate(R.layout.normal_dialog, null);
        title = (TextView) winView.findViewById(android.R.id.text1);
        content = (TextView) winView.findViewById(android.R.id.text2);
        // Both this listener and cancelBtn refer to the same R.id.cancle view.
        winView.findViewById(R.id.cancle).setOnClickListener(this);
        okBtn = (TextView) winView.findViewById(R.id.ok);
        okBtn.setOnClickListener(this);
        cancelBtn = (TextView) winView.findViewById(R.id.cancle);

        this.setCanceledOnTouchOutside(true);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winView);

        // 设置背景透明变量
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The width is the screen width minus twice the dp_40 dimension. For example, a 1080 px
        // wide screen with dp_40 resolving to 120 px gives 1080 - 240 = 840 px.
        int width = Utils.getScreenWidthAndHeight()[0] - (int) context.getResources().getDimension(R.dimen.dp_40) * 2;

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = width;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attrs);
        // Because of this call the dialog cannot be built without appearing, and callers configure
        // it afterwards.
        this.show();
    }

    // 不显示标题
    public NormalDialog hideTitle() {
        title.setVisibility(View.GONE);
        return this;
    }

    // 显示取消
    public NormalDialog showCancel() {
        cancelBtn.setVisibility(View.VISIBLE);
        return this;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel maps to rightClick and ok to leftClick. These callbacks do not close the dialog
        // here, so the listener must dismiss it if needed.
        if (clickItemListen != null) {
            if (id == R.id.cancle)
                clickItemListen.rightClick();
            else if (id == R.id.ok) {
                clickItemListen.leftClick();
            } else
                this.cancel();
        } else
            this.cancel();
    }

    /**
     * 两个按钮的对话框 标题文字 设为 string
     *
     * @param titleString
     */
    public NormalDialog setTitleString(String titleString) {
        title.setText(titleString);
        return this;
    }

    /**
     * 两个按钮的对话框 标题文字 设为资源 id
     *
     * @param titleString
     */

    public NormalDialog setTitleString(int titleString) {
        title.setText(titleString);
        return this;
    }

    /**
     * 两个按钮的对话框 ,内容文字 设为 string
     *
     * @param string
     */

    public NormalDialog setContentString(String string) {
        content.setText(string);
        return this;
    }

    public NormalDialog setContentString(SpannableStringBuilder text) {
        content.setText(text);
        return this;
    }

    /**
     * 两个按钮的对话框 ,内容文字 设为资源 id
     *
     * @param string
     */

    public NormalDialog setContentString(int string) {
        content.setText(string);
        return this;
    }

    /**
     * 两个按钮的对话框 --确定按钮 设为资源 id
     *
     * @param resId
     */

    public NormalDialog setConfirmString(int resId) {
        okBtn.setText(resId);
        return this;
    }

    public NormalDialog setOkTextColor(int color) {
        // color is a color resource id, resolved through the context saved in the constructor.
        okBtn.setTextColor(mContext.getResources().getColor(color));
        return this;
    }

    public NormalDialog setCancelTextColor(int color) {
        cancelBtn.setTextColor(mContext.getResources().getColor(color));
        return this;
    }

    /**
     * Stays null until setNormalClickItemListen is called, and while null every button click
     * cancels the dialog.
     */
    private OnNormalClickItemListen clickItemListen;

    public NormalDialog setNormalClickItemListen(OnNormalClickItemListen clickItemListen) {
        this.clickItemListen = clickItemListen;
        return this;
    }

    public interface OnNormalClickItemListen {
        void leftClick();

        void rightClick();
    }

    private Context mContext;
}
