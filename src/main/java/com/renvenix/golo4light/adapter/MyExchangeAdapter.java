/*
 * Lists exchange records, each a summary row plus a details block (receiver, phone, address, info,
 * delivery fee, total) that a button expands or collapses. The expanded flag for each position
 * lives in the state array: getView reads it to restore a row's look, and the click handler writes
 * it. notifyDataSetChanged resizes that array to the list before redrawing, so callers must notify
 * after changing the list. Header images are requested from SyncImageLoader by position, and views
 * tells the listener which ImageView currently shows that position.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo4light.model.MyExchange;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的兑换Adapter
 * 
 *
 */
public class MyExchangeAdapter extends BaseAdapter {
	private List<MyExchange> list;
	private SyncImageLoader imageLoader;
	private Context context;
	/**
	 * Position to the ImageView that currently shows it; read by the listener.
	 */
	private Map<Integer, ImageView> views;
	//每一项详情的展开状态
	private boolean[] state;
	/**
	 * state gets one entry per item at construction, all false, which means collapsed. Items added
	 * to the list later get theirs, collapsed, when the change is notified.
	 */
	public MyExchangeAdapter(Context context,List<MyExchange> list){
		this.context=context;
		this.list=list;
		// The listener field is initialised before this body runs, so it is already set here.
		imageLoader=new SyncImageLoader(imageLoaderListener);
		views=new HashMap<Integer, ImageView>();
		state=new boolean[list.size()];
	}
	private ImageLoaderListener imageLoaderListener=new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			if(views.containsKey(t)){
				views.get(t).setImageBitmap(bitmap);
			}
		}
		
		@Override
		public void onError(Integer t) {
		}
	};
	@Override
	public void notifyDataSetChanged() {
		// Arrays.copyOf keeps the existing flags, pads new slots with false and truncates when the
		// list shrank; flags follow positions, not items.
		state=Arrays.copyOf(state, list.size());
		// Resizing first means the getView calls this triggers see an array as long as the list.
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyExchange getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.my_exchange_item, null);
		}
		final MyExchange myExchange=getItem(index);
		TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(myExchange.getTime());
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(myExchange.getName());
		TextView tv_num=(TextView) view.findViewById(R.id.tv_num);
		tv_num.setText(myExchange.getNum());
		TextView tv_money_need_header=(TextView) view.findViewById(R.id.tv_money_need_header);
		// The total appears twice: in this header line and again in the details block.
		tv_money_need_header.setText(myExchange.getTotal());
		
		
		TextView tv_recv_name=(TextView) view.findViewById(R.id.tv_recv_name);
		tv_recv_name.setText(myExchange.getRecvName());
		TextView tv_phone=(TextView) view.findViewById(R.id.tv_phone);
		tv_phone.setText(myExchange.getPhone());
		
		TextView tv_address=(TextView) view.findViewById(R.id.tv_address);
		tv_address.setText(myExchange.getAddress());
		
		TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
		tv_info.setText(myExchange.getInfo());
		
		TextView tv_money_express=(TextView) view.findViewById(R.id.tv_money_express);
		tv_money_express.setText(myExchange.getExpress());
		
		TextView tv_money_need=(TextView) view.findViewById(R.id.tv_money_need);
		tv_money_need.setText(myExchange.getTotal());
		final LinearLayout ll_info=(LinearLayout) view.findViewById(R.id.ll_info);
		
		ImageView iv_header=(ImageView) view.findViewById(R.id.iv_header);
		
		final Button btn_switch=(Button) view.findViewById(R.id.btn_switch);
		// Restores only the indexes the array covers; state is sized at construction and by
		// notifyDataSetChanged.
		if(state.length>index){
			if(state[index]){
				btn_switch.setBackgroundResource(R.drawable.exchange_u);
		 		ll_info.setVisibility(View.VISIBLE);
			}else{
				btn_switch.setBackgroundResource(R.drawable.exchange_d);
				ll_info.setVisibility(View.GONE);
			}
		}
		// The position travels on the button's tag and is read back in onClick.
		btn_switch.setTag(index);
		btn_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapses an expanded row and expands a collapsed one. It updates the icon, the
				// details visibility, the model's switch flag and the state array together, so a
				// later bind shows the same state.
				if(state[(Integer) v.getTag()]){
					btn_switch.setBackgroundResource(R.drawable.exchange_d);
					ll_info.setVisibility(View.GONE);
					myExchange.setState_switch(false);
					state[(Integer) v.getTag()]=false;
				}else{
					btn_switch.setBackgroundResource(R.drawable.exchange_u);
					ll_info.setVisibility(View.VISIBLE);
					myExchange.setState_switch(true);
					state[(Integer) v.getTag()]=true;
				}
			}
		});
		
		// The view now bound to a position is its image target. A recycled view is cleared and
		// dropped from the position it showed before.
		iv_header.setImageDrawable(null);
		views.values().remove(iv_header);
		views.put(index, iv_header);
		// The request is keyed by position; onImageLoad finds its target through views.
		imageLoader.loadImage(index, myExchange.getHeader());
		return view;
	}
}
