/*
 * Lists the user's past trips, fetched page by page from the share_list route. The first request
 * sends no cursor. Each parsed trip updates stime, and scrolling to the last row sends that value
 * as the cursor for the next request. onAccept appends the parsed trips to the list given to
 * MyTravelAdapter and shows the list once it holds any entry.
 */
package com.renvenix.golo4light.ui.mybox;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.MyTravelAdapter;
import com.renvenix.golo4light.model.MyTravel;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史轨迹
 */

public class TravelLogActivity extends BaseActivity {
	private FrameLayout fl_notify;
	private LinearLayout ll_notify_info;
	private ImageButton ib_close;
	private ListView lv_travel_log;
	private MyTravelAdapter adapter;
	/**
	 * Last visible row when the next page was requested; onAccept scrolls back to it once new
	 * trips are added.
	 */
	private int index;
	private List<MyTravel> list;
	/**
	 * Raw stime of the last trip that parsed fully. It is assigned after every other field has
	 * been read, so a trip that fails to parse never moves the cursor.
	 */
	private String stime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.travel_log_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.travel_log_title, -1, -1);
		ll_notify_info = (LinearLayout) findViewById(R.id.ll_notify_info);
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		fl_notify = (FrameLayout) findViewById(R.id.fl_notify);
		lv_travel_log = (ListView) findViewById(R.id.lv_travel_log);
		
		list = new ArrayList<MyTravel>();
		adapter = new MyTravelAdapter(context, list);
		lv_travel_log.setAdapter(adapter);
		// The layout id doubles as the request index that onAccept checks.
		routeAction("mod=public&code=share_list", R.layout.travel_log_activity);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(ib_close);
		lv_travel_log.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                  if (scrollState == SCROLL_STATE_IDLE) {
                        // 滚动到底部时从最后一条的时间开始加载下一页
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        	index = view.getLastVisiblePosition();
                        	
                            // There is no page counter here: the cursor alone selects the next
                            // page. A reply without a list leaves the cursor unchanged, so the
                            // next scroll repeats the same request.
                            String url = "mod=public&code=share_list&stime=" + stime;
                            routeAction(url, R.layout.travel_log_activity);
                            LogUtil.showToastShort(context, "正在加载下一页");
                        }
                  }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
            }
      });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.ib_close :
			// Hides only the info row and the close button. The notice frame stays until the first
			// trip arrives.
			ll_notify_info.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onAccept(ByteModel bm) {
		super.onAccept(bm);
		if(bm.getAction() == CommAction.ROUTE 
				&& bm.getIndex() == R.layout.travel_log_activity){
			JSONArray array = bm.getJSON4Result4JSONArray4List();
			if(array != null){
				for(int i = 0; i < array.length(); i++){
					try {
						JSONObject obj = array.getJSONObject(i);
						println(obj.toString());
						MyTravel travel = new MyTravel();
						travel.setDate(CommUtil.timeStampDate(obj.getString("stime"), "yyyy年MM月dd日"));
						LogUtil.println(obj.getString("stime") + "," + CommUtil.timeStampDate(obj.getString("stime"), "yyyy年MM月dd日"));
						travel.setCarNo("车 牌 号：" + obj.getString("car_name"));
						// The same stime value feeds both the date line and this HH:mm start time.
						travel.setStartTime("开始时间：" + CommUtil.timeStampDate(obj.getString("stime"), "HH:mm"));
						travel.setTravelLong("里 程 数：" + obj.getString("mileage"));
						travel.setLat(obj.getString("lat"));
						travel.setLon(obj.getString("lon"));
						travel.setShareUrl(obj.getString("url"));
						stime = obj.getString("stime");
						list.add(travel);
					} catch (JSONException e) {
						LogUtil.addExceptionLog("TravelLogActivity.onAccept."+i, e);
					}
					
				}
				// Checks the whole list rather than this reply, so an empty later page keeps the
				// list shown.
				if(list.size() > 0){
					fl_notify.setVisibility(View.GONE);
					lv_travel_log.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					lv_travel_log.setSelection(index);
				}
			}else{
				// Only a reply with no list is reported as having no new data. An empty array
				// shows no toast.
				LogUtil.showToastShort(context, "已无新数据");
			}
			
		}
		
	}
	
}
