/*
 * Binds a list of CooperativeShop partner sellers to item_cooperative_shop rows showing the name,
 * a formatted address, the telephone number and a thumbnail. The address format string is read
 * once in the constructor. Rows are reused through a ViewHolder stored in the view tag.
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

import com.renvenix.golo4light.bean.CooperativeShop;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * 
 * 文 件 名: CooperativeShopAdapter
 * 
 * 描 述: 合作商家适配器
 * 
 */
public class CooperativeShopAdapter extends BaseAdapter {
	private List<CooperativeShop> lists = null;
	private Context context;
	private String address;

	private FinalBitmap finalBitmap;

	public CooperativeShopAdapter(Context context, List<CooperativeShop> list) {
		this.context = context;
		this.lists = list;
		finalBitmap = FinalBitmap.getInstance(context);
		// Same flag value as CheapPageAdapter and the opposite of CheapScheduleAdapter, which sets
		// it to true.
		finalBitmap.setSetSrcFlag(false);
		// One-argument format pattern, filled with each shop's address in getView.
		address = context.getResources().getString(R.string.oilPrice_gas_station_address);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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

			convertView = LayoutInflater.from(context).inflate(R.layout.item_cooperative_shop, null);

			holder.tv_cooperative_shop_name = (TextView) convertView.findViewById(R.id.tv_cooperative_shop_name);
			holder.tv_cooperative_shop_address = (TextView) convertView.findViewById(R.id.tv_cooperative_shop_address);
			holder.tv_cooperative_shop_telephone = (TextView) convertView.findViewById(R.id.tv_cooperative_shop_telephone);

			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_cooperative_shop_name.setText(lists.get(position).getSellername());
		holder.tv_cooperative_shop_address.setText(String.format(address, lists.get(position).getAddress()));
		holder.tv_cooperative_shop_telephone.setText(lists.get(position).getTel());

		CooperativeShop cooperativeShop = lists.get(position);
		String url = cooperativeShop.getThumbimg();
		Drawable moren = context.getResources().getDrawable(R.drawable.moren);

		// A null or empty thumbnail URL skips the load and shows the moren placeholder directly,
		// which also replaces any image left in a recycled row. Otherwise moren is passed to
		// display as both extra drawables.
		if ((url != null) && (!TextUtils.isEmpty(url))) {
			finalBitmap.display(holder.img_icon, url, moren, moren);
		} else {
			holder.img_icon.setImageDrawable(moren);
		}

		return convertView;
	}

	private class ViewHolder {

		private TextView tv_cooperative_shop_name, tv_cooperative_shop_address, tv_cooperative_shop_telephone;

		private ImageView img_icon;

	}
}
