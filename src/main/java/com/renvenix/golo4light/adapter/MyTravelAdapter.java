/*
 * Lists trip records in rows and fills each row's start address in the background. getView binds a
 * MyTravel to a recycled or newly inflated row and wires a button that opens the trip's track page
 * in the web view. The first time a position is shown, getView also calls getLocal, which looks up
 * the street on a new thread and posts it to handler with the position as msg.what. handler caches
 * the labelled street in streets and updates the TextView recorded in views for that position, so
 * rows drawn later read the cached text.
 */
package com.renvenix.golo4light.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo4light.model.BaiduAPI;
import com.renvenix.golo4light.model.MyTravel;
import com.renvenix.golo4light.ui.webview.Golo4WebView;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的行程
 */
public class MyTravelAdapter extends BaseAdapter {
	private List<MyTravel> list;
	private Context context;
	/**
	 * Maps a position to the start-address TextView now showing it, so handler can reach the right
	 * row when a lookup finishes.
	 */
	private Map<Integer,View> views=new HashMap<Integer,View>();
	// 每个位置已查到的起点，重绘时再显示
	private Map<Integer,String> streets=new HashMap<Integer,String>();

	public MyTravelAdapter(Context context, List<MyTravel> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public MyTravel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.travel_log_item, null);
		final MyTravel myTravel = getItem(index);
		TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_start_time.setText(myTravel.getStartTime());
		TextView tv_car_num = (TextView) view.findViewById(R.id.tv_car_num);
		tv_car_num.setText(myTravel.getCarNo());
		TextView tv_travel_long = (TextView) view.findViewById(R.id.tv_travel_long);
		tv_travel_long.setText(myTravel.getTravelLong());
		TextView tv_start_address = (TextView) view.findViewById(R.id.tv_start_address);
		// Once a street has been resolved for this position, it is shown instead of the raw start
		// address from the model.
		tv_start_address.setText(streets.containsKey(index)?streets.get(index):myTravel.getStartAddress());
		Button btn_line = (Button) view.findViewById(R.id.btn_line);
		TextView tv_title_me = (TextView) view.findViewById(R.id.tv_title_me);
		tv_title_me.setText(myTravel.getDate());
		btn_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,Golo4WebView.class);
				intent.putExtra("url", myTravel.getShareUrl());
				intent.putExtra("title", "我的历史行程轨迹");
				intent.putExtra("isMapLine", true);
				context.startActivity(intent);
			}
		});
		// A recycled row view may still be registered under the position it showed before;
		// removing that entry stops a late result for the old position from overwriting this row.
		views.values().remove(tv_start_address);
		views.put(index, tv_start_address);
		// Storing the model address first marks the position as pending, so scrolling back does
		// not start a second lookup; if the lookup fails, the model address stays in place.
		if(!streets.containsKey(index)){
			streets.put(index, myTravel.getStartAddress());
			getLocal(index, myTravel.getLat(), myTravel.getLon());
		}
		return view;
	}
	
	public void getLocal(final int index,final String la,final String lo){
		new Thread(){
			@Override
			public void run() {
				BaiduAPI baiduAPI=new BaiduAPI();
				baiduAPI.setIndex(index);
				try {
					String address=CommUtil.getLocalName(la, lo);
					LogUtil.println("address = "+address);
					if(address==null)
						return;
					// Only result.addressComponent.street is kept; if any of those keys is
					// missing, a JSONException is thrown and no message is sent.
					baiduAPI.setName(new JSONObject(address).getJSONObject("result").getJSONObject("addressComponent").getString("street"));
					Message msg=new Message();
					msg.what=index;
					msg.obj=baiduAPI.getName();
					handler.sendMessage(msg);
				} catch (JSONException e) {
					LogUtil.addExceptionLog("MyTravelAdapter", e);
				}
			
			}
		}.start();
	}
	private Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			streets.put(msg.what, "起  点："+msg.obj);
			if(views.containsKey(msg.what)){
				((TextView) views.get(msg.what)).setText(streets.get(msg.what));
			}
		};
	};
	
}
