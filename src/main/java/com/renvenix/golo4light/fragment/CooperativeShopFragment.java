/*
 * Lists partner shops in a pull-to-refresh list fed by the hosting OilPriceActivity. The fragment
 * hands a callback to the activity, and pull gestures request shops for the selected region. The
 * activity returns the shops plus a count through that callback, which updates the list the
 * adapter shares. Tapping a row opens GasStationActivity with that shop.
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

import com.renvenix.golo4light.adapter.CooperativeShopAdapter;
import com.renvenix.golo4light.bean.CooperativeShop;
import com.renvenix.golo4light.ui.GasStationActivity;
import com.renvenix.golo4light.ui.OilPriceActivity;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

 /**  
 * @Description: 特约商户
 */
public class CooperativeShopFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Shared by reference with the adapter, so changes made in the callback show up after
	 * notifyDataSetChanged.
	 */
	private List<CooperativeShop> lists = null;
	private PullToRefreshListView listView;
	private CooperativeShopAdapter mAdapter;
	private int height = 0;
	private boolean isUp = false;
	public getInforDataListner shopListner;
	private OilPriceActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_oilprice, null);
		initData();
		initView(view);
		return view;

	}

	private void initData() {
		if (lists == null) {
			lists = new ArrayList<CooperativeShop>();
		}
		shopListner = new getInforDataListner() {
			@Override
			public void result(List<CooperativeShop> shopList, int count) {
			  // Page 1 starts from an empty list, and a count of 0 also empties it. So a page 1
			  // result with count 0 leaves no rows, while a later page with count 5 appends its
			  // shops.
			  if (activity.getPage()==1) {
				 lists.clear();
			  }
				if (count == 0) {
				   lists.clear();
				}else{
				  for (CooperativeShop shop : shopList) {
						lists.add(shop);
					}
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		activity = (OilPriceActivity) getActivity();
		activity.setShopListner(shopListner);
	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.oil_gas_station_list);
		listView.setOnRefreshListener(this);
		mAdapter = new CooperativeShopAdapter(getActivity(), lists);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of the data list, so position 1 maps to index 0.
				CooperativeShop shop = lists.get(position - 1);
				startActivity(new Intent(getActivity(),
						GasStationActivity.class).putExtra("shop", shop));
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity != null && activity.selectRegion != null) {
			// A pull-down passes false and a pull-up passes true; region "0" is used when none is
			// selected.
			activity.getShopList(false, activity.selectRegion.getId());
		} else {
			activity.getShopList(false, "0");
		}
		// The refresh indicator closes one second later via message 2, independent of when the
		// results return.
		mHandler.sendEmptyMessageDelayed(2, 1000);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		isUp = true;
		if (activity != null && activity.selectRegion != null) {
			activity.getShopList(true, activity.selectRegion.getId());
		} else {
			activity.getShopList(true, "0");
		}
		mHandler.sendEmptyMessageDelayed(2, 1000);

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

	public interface getInforDataListner {
		public void result(List<CooperativeShop> shopList, int count);
	}

}
