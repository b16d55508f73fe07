/*
 * Offers a choice between two map apps plus a cancel row, and passes each tap to a listener.
 * Unlike the sibling dialogs, the constructor does not call show(). The caller sets the listener,
 * hides rows through setBaiduVisiable and setGaodeVisiable, and then must call show() itself. Each
 * app row has a matching divider TextView that is shown or hidden together with it.
 */
package com.renvenix.golo4light.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

/**
 * 选择导航地图app的dialog，展示百度和高德地图
 */
public class NavigationDialog extends Dialog implements View.OnClickListener {

    /**
     * 接口回掉
     */
    private OnNavigationClickItemLister clickItemLister;

    private RelativeLayout rl_navigation_baidu;// 是否存在百度地图
    private TextView tv_line_baidu;

    private RelativeLayout rl_navigation_gaode; // 是否存在gaode地图
    private TextView tv_line_gaode;


    public NavigationDialog(Context context) {
        super(context);

        View winView = LayoutInflater.from(context).inflate(R.layout.dialog_navigation, null);

        rl_navigation_baidu = (RelativeLayout) winView.findViewById(R.id.rl_navigation_baidu);
        rl_navigation_gaode = (RelativeLayout) winView.findViewById(R.id.rl_navigation_gaode);

        tv_line_baidu = (TextView) winView.findViewById(R.id.tv_line_baidu);
        tv_line_gaode = (TextView) winView.findViewById(R.id.tv_line_gaode);

        rl_navigation_baidu.setOnClickListener(this);
        rl_navigation_gaode.setOnClickListener(this);

        winView.findViewById(R.id.rl_navigation_cancel).setOnClickListener(this);



        // 设置点击周围是否能够将dialog消失
        setCanceledOnTouchOutside(true);
        // 去掉TOP
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 横向距离40，纵向按内容自动撑开
        int dialogWidth = Utils.getScreenWidthAndHeight()[0] - (int) context.getResources().getDimension(R.dimen.dp_40) * 2;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dialogWidth;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 增加设置dialog点击事件
     */
    public NavigationDialog setNavigationClickItemLister(OnNavigationClickItemLister clickItemLister) {
        this.clickItemLister = clickItemLister;
        return this;
    }

    @Override
    public void onClick(View view) {
        // clickItemLister is called without a null check, so it must be set before any row is
        // tapped. No branch dismisses the dialog; that is left to the listener.
        switch (view.getId()) {
            // 百度地图
            case R.id.rl_navigation_baidu:

                clickItemLister.baiduClick();
                break;
            // gaode地图
            case R.id.rl_navigation_gaode:
                clickItemLister.gaodeClick();
                break;
            case R.id.rl_navigation_cancel:
                clickItemLister.cancelClick();
                break;
            default:
                break;
        }

    }

    /**
     * 百度是否存在
     */
    public void setBaiduVisiable(boolean visiable){
        // GONE rather than INVISIBLE collapses both the row and its divider, so no empty gap is
        // left in the list.
        rl_navigation_baidu.setVisibility(visiable ? View.VISIBLE :View.GONE);
        tv_line_baidu.setVisibility(visiable ? View.VISIBLE :View.GONE);
    }
    /**
     * gaode是否存在
     */
    public void setGaodeVisiable(boolean visiable){
        // The same pairing applies to the second app: its row and divider switch together.
        rl_navigation_gaode.setVisibility(visiable ? View.VISIBLE :View.GONE);
        tv_line_gaode.setVisibility(visiable ? View.VISIBLE :View.GONE);
    }



    /**
     * dialog点击事件
     */
    public interface OnNavigationClickItemLister {
        /**
         * 第一个点击
         */
        void baiduClick();

        /**
         * 第二个点击
         */
        void gaodeClick();

        /**
         * 取消
         */
        void cancelClick();

    }
}
