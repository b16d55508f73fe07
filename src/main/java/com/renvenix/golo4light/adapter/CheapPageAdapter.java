/*
 * Binds a list of CheapPage coupons to item_cheappage_near rows: title, date range, worth, saved
 * total, exchange count, rebate text and a header image, plus an exchange button whose look
 * depends on the sellout count. Rows are reused through a ViewHolder kept in the view tag. Taps on
 * the button go to OnItemExchangeClickListener with the row position. That listener has to be set
 * before any row can be clicked, or the tap dereferences null.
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

import com.renvenix.golo4light.bean.CheapPage;
import com.renvenix.golo4light.utils.DateUtils;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

import java.util.List;

public class CheapPageAdapter extends BaseAdapter {
	private List<CheapPage> list = null;
	private Context context;
	private FinalBitmap finalBitmap;

	public CheapPageAdapter(Context context, List<CheapPage> lists) {
		this.context = context;
		this.list = lists;
		finalBitmap = FinalBitmap.getInstance(context);
		// Turns the src flag off on the FinalBitmap obtained here. CheapScheduleAdapter sets the
		// same flag to true after its own getInstance call.
		finalBitmap.setSetSrcFlag(false);
	}

	private OnItemExchangeClickListener onItemExchangeClickListener;

	public void SetOnItemExchangeClickListener(OnItemExchangeClickListener onItemExchangeClickListener) {
		this.onItemExchangeClickListener = onItemExchangeClickListener;
	}

	/**
	 * 快油券兑换按钮点击监听
	 */
	public interface OnItemExchangeClickListener {
		void OnItemExchangeClick(int position);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled row is offered. The child views found here are cached
			// in the tag so later binds skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cheappage_near, null);
			holder.tv_cheappage_title = (TextView) convertView.findViewById(R.id.tv_cheappage_title);
			holder.tv_cheappage_time = (TextView) convertView.findViewById(R.id.tv_cheappage_time);
			holder.tv_cheappage_money = (TextView) convertView.findViewById(R.id.tv_cheappage_money);
			holder.tv_cheappage_exchange_now = (TextView) convertView.findViewById(R.id.tv_cheappage_exchange_now);
			holder.tv_cheappage_money_save = (TextView) convertView.findViewById(R.id.tv_cheappage_money_save);
			holder.tv_cheappage_exchange = (TextView) convertView.findViewById(R.id.tv_cheappage_exchange);
			holder.tv_cheappage_exchange_word = (TextView) convertView.findViewById(R.id.tv_cheappage_exchange_word);
			holder.iv_cheappage_header = (ImageView) convertView.findViewById(R.id.iv_cheappage_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheapPage cheap = list.get(position);
		// 快油券的标题
		holder.tv_cheappage_title.setText(list.get(position).getName());
		// 快油券的日期
		holder.tv_cheappage_time.setText(DateUtils.getDateStr(cheap.getStart_time(), cheap.getEnd_time()));
		// 快油券的金额
		holder.tv_cheappage_money.setText(cheap.getWorth());
		// 累计节省金额
		holder.tv_cheappage_money_save.setText(String.format(context.getResources().getString(R.string.cheap_pager_money_save), cheap.getSave_total()));
		// 已兑换数量
		if (!TextUtils.isEmpty(cheap.getSell_count()))
			holder.tv_cheappage_exchange_now.setText("已兑换" + cheap.getSell_count() + "个");
		else
			holder.tv_cheappage_exchange_now.setText("已兑换" + "0" + "个");
		holder.tv_cheappage_exchange_word.setText(String.format(context.getResources().getString(R.string.coupon_details_save), cheap.getRebate()));

		Drawable moren = context.getResources().getDrawable(R.drawable.card_bg);
		// With no image URL, the default card_bg becomes the header's background and no load is
		// started. Otherwise card_bg is passed to display as both extra drawables.
		if ((cheap.getImg_urls() != null) && (!TextUtils.isEmpty(cheap.getImg_urls()))) {
			finalBitmap.display(holder.iv_cheappage_header, cheap.getImg_urls(), moren, moren);
		} else {
			holder.iv_cheappage_header.setBackgroundDrawable(moren);
		}

		int sellOut = cheap.getSellout();
		// A positive sellout value shows the red exchange-now label. Zero or below shows the grey
		// sold-out label, but the click listener below is still attached in both cases.
		if (sellOut > 0) {
			holder.tv_cheappage_exchange.setText("立即兑换");
			holder.tv_cheappage_exchange.setBackgroundResource(R.drawable.btn_no_corners_red_normal);
		} else {
			holder.tv_cheappage_exchange.setText("已售罄");
			holder.tv_cheappage_exchange.setBackgroundResource(R.drawable.btn_no_corners_gray_normal);
		}

		// Set anew on every bind, so a recycled row reports its current position rather than the
		// one it was built for.
		holder.tv_cheappage_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onItemExchangeClickListener.OnItemExchangeClick(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_cheappage_title, tv_cheappage_time, tv_cheappage_money, tv_cheappage_exchange_now, tv_cheappage_money_save, tv_cheappage_exchange,
				tv_cheappage_exchange_word;

		private ImageView iv_cheappage_header;
	}
}
