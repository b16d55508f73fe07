/*
 * Shows a list of discounted trips in a pull-to-refresh list whose rows come from the hosting
 * OilPriceActivity. At view creation the fragment registers a callback with that activity. Pull
 * gestures ask the activity to fetch trips for the selected region, and the activity later pushes
 * the results back through the callback. The callback resets or extends the shared list and
 * refreshes the adapter. Tapping a row opens GasStationActivity with the chosen trip.
 */
package com.renvenix.golo4light.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo4light.adapter.CheapScheduleAdapter;
import com.renvenix.golo4light.bean.CheapSchedule;
import com.renvenix.golo4light.ui.GasStationActivity;
import com.renvenix.golo4light.ui.OilPriceActivity;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

 /**  
 * @Description: 获取优惠行程列表Fragment 
 */
public class CheapScheduleFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private CheapScheduleAdapter mAdapter;
	private getCheapInforDataListner cheapListener;
	private OilPriceActivity activity;
	/**
	 * Created in initData and shared by reference with the adapter, so changes made here appear
	 * after notifyDataSetChanged.
	 */
	private List<CheapSchedule> cheapSchedules = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_oilprice, null);
		// Must run before initView, because the adapter is built around the list that initData
		// creates.
		initData();
		initView(view);
		return view;

	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.oil_gas_station_list);
		listView.setOnRefreshListener(this);
		mAdapter = new CheapScheduleAdapter(getActivity(), cheapSchedules);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                 // Row positions run one ahead of the data list, so position 1 maps to index 0.
                 CheapSchedule cs=cheapSchedules.get(position-1);
				 startActivity(new Intent(getActivity(), GasStationActivity.class)
				    .putExtra("Schedule", cs).putExtra("isSchedule", true));
			}
		});
	}

	/**
	 * Fragment数据获取
	 */
	private void initData() {
		if (cheapSchedules == null) {
			cheapSchedules = new ArrayList<CheapSchedule>();
		}

		cheapListener = new getCheapInforDataListner() {

			@Override
			public void result(List<CheapSchedule> cheapList) {
                 // When the activity reports page 1, the old rows are dropped first; any later
                 // page is appended, so page 2 adds its rows after those of page 1.
                 if (activity.getCheapPage()==1) {
                     cheapSchedules.clear();
				}
				   for (CheapSchedule cheap : cheapList) {
					   cheapSchedules.add(cheap); 
				   }
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		// The host must be an OilPriceActivity, or this cast throws ClassCastException.
		activity = (OilPriceActivity) getActivity();
		activity.setCheapListner(cheapListener);
	}

	public interface getCheapInforDataListner {
		public void result(List<CheapSchedule> cheapList);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!Utils.isNetworkAccessiable(getActivity())) {
			DialogUtils.ToastShow(getActivity(),
					getString(R.string.pleasechecknet));
			refreshView.onRefreshComplete();
		} else {
			if (activity != null && activity.selectRegion != null) {
				// The first argument is false for a pull-down and true for a pull-up; without a
				// selected region the id "0" is sent.
				activity.getCheapList(false, activity.selectRegion.getId());
			} else {
				activity.getCheapList(false, "0");
			}
		
			// Closes the refresh indicator one second later through message 2, whether or not the
			// results have arrived.
			mHandler.sendEmptyMessageDelayed(2, 1000);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!Utils.isNetworkAccessiable(getActivity())) {
			DialogUtils.ToastShow(getActivity(),
					getString(R.string.pleasechecknet));
			refreshView.onRefreshComplete();
		} else {
			if (activity != null && activity.selectRegion != null) {
				activity.getCheapList(true, activity.selectRegion.getId());
			} else {
				activity.getCheapList(true, "0");
			}
		
			mHandler.sendEmptyMessageDelayed(2, 1000);
		}

	}
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

}
