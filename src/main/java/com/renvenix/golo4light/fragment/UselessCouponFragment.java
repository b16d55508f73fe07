/*
 * Lists coupons delivered by MineActivity through the loadUselessDataListener callback, shown in a
 * pull-to-refresh list. The callback is registered at view creation. Pull gestures ask the
 * activity to reload, and each result replaces the rows and posts an adapter refresh to a handler.
 * Tapping a row converts the coupon with Utils.getTransferCheapPager and opens
 * CheapDetailsActivtiiy with it.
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

import com.renvenix.golo4light.adapter.MineCheapPageAdapter;
import com.renvenix.golo4light.bean.MineCheapPager;
import com.renvenix.golo4light.bean.TransferCheapPager;
import com.renvenix.golo4light.ui.CheapDetailsActivtiiy;
import com.renvenix.golo4light.ui.MineActivity;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

 /**  
 * @Description: 过期优惠券
 */
public class UselessCouponFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private MineCheapPageAdapter mAdapter;
	private PullToRefreshListView listView;
	private List<MineCheapPager> mineList = null;
	private loadUselessDataListener loadListener;
	private MineActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, null);
		// Set before initData, which registers the callback on this MineActivity; any other host
		// activity makes the cast throw.
		activity = (MineActivity) getActivity();
		initData();
		initView(view);
		return view;

	}

	private void initData() {
		if (mineList == null) {
			mineList = new ArrayList<MineCheapPager>();
		}
		loadListener = new loadUselessDataListener() {

			@Override
			public void getResult(boolean isUsed, List<MineCheapPager> list) {
				// A null result is ignored. Otherwise the previous rows are discarded and every
				// new item is marked with the given isUsed value.
				if (list != null ) {
					mineList.clear();
					for (MineCheapPager mcp : list) {
						mcp.setUsed(isUsed);
						mineList.add(mcp);
					}
					// Posting message 1 lets notifyDataSetChanged run on the thread whose looper
					// the handler captured when the fragment was built.
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		activity.setLoadUselessListener(loadListener);
	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.coupon_list);
		listView.setOnRefreshListener(this);
		mAdapter = new MineCheapPageAdapter(getActivity(), mineList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 // Positions run one ahead of mineList, so position 1 maps to index 0.
			 TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(mineList.get(position-1));
				Intent intent = new Intent(getActivity(),
						CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 2);
				// eventId is 2 as in UsedCouponFragment, but useId is 1 here instead of 2.
				bundle.putInt("useId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The reload follows the activity's isUsed state; the second argument is false for a
		// pull-down and true for a pull-up.
		if (activity.isUsed()) {
			activity.getMineList(true, false);
		} else {
			activity.getMineList(false, false);
		}
		// The refresh indicator closes one second later via message 2, regardless of when data
		// comes back.
		mHandler.sendEmptyMessageDelayed(2, 1000);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isUsed()) {
			activity.getMineList(true, true);
		} else {
			activity.getMineList(false, true);
		}
		mHandler.sendEmptyMessageDelayed(2, 1000);

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	public interface loadUselessDataListener {
		public void getResult(boolean isUsed, List<MineCheapPager> list);
	}
}
