/*
 * Shows the current user's gift records as a paged list. initUI builds an empty list, hands it to
 * MyGiveLogAdapter and requests the first page. When the list is scrolled to its last row, the
 * scroll listener requests the next page number. onAccept parses each reply, appends the records
 * to that list and refreshes the adapter. The page counter and the saved scroll position are
 * shared by the scroll listener and onAccept.
 */
package com.renvenix.golo4light.ui.mybox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.MyGiveLogAdapter;
import com.renvenix.golo4light.model.MyGiveLog;
import com.renvenix.golo4light.ui.CheapInfoCommentActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGiveLogActivity extends BaseActivity{

	private FrameLayout fl_notify;
	private ImageButton ib_close;
	private ListView lv_give_log;
	private List<MyGiveLog> list;
	private MyGiveLogAdapter adapter;
	/**
	 * Last visible row when the next page was requested; onAccept scrolls back to it after
	 * appending, and it is 0 on the first load.
	 */
	private int index;
	/**
	 * Page number of the latest request. It starts at 1 to match the first request, which sends no
	 * page parameter.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_box_give_log_activity);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initUI() {
		super.initUI();
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		fl_notify = (FrameLayout) findViewById(R.id.fl_notify);
		lv_give_log = (ListView) findViewById(R.id.lv_give_log);
		
		list = new ArrayList<MyGiveLog>();
		adapter = new MyGiveLogAdapter(context,list);
		
		lv_give_log.setAdapter(adapter);
		initTittle(R.drawable.back, R.string.give_log_title, -1, -1);
		lv_give_log.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,CheapInfoCommentActivity.class);
				// arg2 is the clicked row's position and is used directly as the index into list.
				intent.putExtra("card_id", list.get(arg2).getId());
				intent.putExtra("fromGive", true);
				startActivity(intent);
			}
		});
		String url = "mod=card&code=give_list&token=" + CommData.TOCKEN;
		// The layout id is passed as the request index, and onAccept handles only ROUTE replies
		// carrying this same index.
		routeAction(url, R.layout.my_box_give_log_activity);
		
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(ib_close);
		lv_give_log.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                  if (scrollState == SCROLL_STATE_IDLE) {
                        // 滚动到底部时加载下一页
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        	index = view.getLastVisiblePosition();
                            // Worked example: with 20 rows loaded, the last visible position is
                            // 19, which equals count - 1, so page goes from 1 to 2 and page=2 is
                            // requested.
                            page++;
                            String url = "mod=card&code=give_list&token=" + CommData.TOCKEN + "&page="+page ;
                            routeAction(url, R.layout.my_box_give_log_activity);
                            LogUtil.showToastShort(context, "正在加载第"+page+"页");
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
			// Hides the notice and the close button itself, and nothing here shows them again.
			fl_notify.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			break;
		}
		
	}
	@Override
	public void onAccept(ByteModel bm) {
		super.onAccept(bm);
		if(bm.getAction() == CommAction.ROUTE 
				&& bm.getIndex() == R.layout.my_box_give_log_activity){
			LogUtil.println("赠送记录:" + bm.getContentStr());
			JSONArray array = bm.getJSON4Result4JSONArray4List();
			if(array != null){
				MyGiveLog give;
				// The notice is hidden only once a reply holds at least one record.
				if(array.length() > 0){
					fl_notify.setVisibility(View.GONE);
				}
				for(int i = 0; i < array.length(); i++){
					try {
						JSONObject obj = array.getJSONObject(i);
						give = new MyGiveLog();
						give.setId(obj.getInt("card_id"));
						give.setGivedName(obj.getString("user_name_give"));
						give.setReceiveName(obj.getString("user_name_receive"));
						give.setTitle(obj.getString("act_name"));
						give.setTimeLine(CommUtil.timeStampDate(obj.getString("card_start"), "yyyy年MM月dd日") + "--" + CommUtil.timeStampDate(obj.getString("card_end"), "yyyy年MM月dd日"));
						give.setCost("价值：￥" + obj.getInt("cost"));
						give.setHeader(obj.getString("img_url"));
						give.setType(obj.getInt("type"));
						give.setTime(CommUtil.timeStampDate(obj.getString("gr_date"), "yyyy-MM-dd HH:mm"));
						list.add(give);
					} catch (JSONException e) {
						LogUtil.addExceptionLog("赠送记录onAccept.item" + i, e);
					}
				}
				adapter.notifyDataSetChanged();
				// Brings back the row that was last visible before loading, so reading continues
				// from there.
				lv_give_log.setSelection(index);
			}else{
				// A reply without a list steps the counter back, so the next scroll asks for the
				// same page again. For example, a failed page=3 request leaves page at 2, and the
				// retry sends page=3 again.
				if(page > 1){
					page--;
				}
				LogUtil.showToastShort(context, "已无新数据");
			}
		}
	}
	
}
