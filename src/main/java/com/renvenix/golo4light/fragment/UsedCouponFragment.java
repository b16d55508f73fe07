/*
 * Lists coupons delivered by MineActivity through the loadUsedDataListener callback, shown in a
 * pull-to-refresh list. At view creation the fragment registers that callback. Pull gestures ask
 * the activity to reload, and each result replaces the list and triggers an adapter refresh
 * through a handler. Tapping a row converts that coupon with Utils.getTransferCheapPager and opens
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
 * @Description: 已使用优惠券
 */
public class UsedCouponFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private MineCheapPageAdapter mAdapter;
	private PullToRefreshListView listView;
	private List<MineCheapPager> mineList = null;
	private loadUsedDataListener loadListener;
	private MineActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, null);
		// Assigned before initData because the callback registration needs the MineActivity; the
		// cast throws if the host is another activity.
		activity = (MineActivity) getActivity();
		initData();
		initView(view);
 		return view;

	}

	private void initData() {
		if (mineList == null) {
			mineList = new ArrayList<MineCheapPager>();
		}
		loadListener = new loadUsedDataListener() {

			@Override
			public void getResult(boolean isUsed, List<MineCheapPager> list) {
				// A null result leaves the rows unchanged. Otherwise all rows are replaced and
				// each item gets the isUsed flag passed in.
				if (list != null ) {
					mineList.clear();
					for (MineCheapPager mcp : list) {
						mcp.setUsed(isUsed);
						mineList.add(mcp);
					}
					// Message 1 makes the adapter refresh on the handler's thread, the one that
					// built the fragment.
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		activity.setLoadUsedListener(loadListener);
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
				TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(mineList
						.get(position - 1));
				Intent intent = new Intent(getActivity(),
						CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				// This fragment sends eventId 2 with useId 2, while UselessCouponFragment sends
				// useId 1.
				bundle.putInt("eventId", 2);
				bundle.putInt("useId", 2);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isUsed()) {
			// The first argument mirrors the activity's isUsed state; the second is false for a
			// pull-down and true for a pull-up.
			activity.getMineList(true, false);
		}else{
			activity.getMineList(false, false);
		}
		// Message 2 closes the refresh indicator one second later, whatever the state of the
		// request.
		mHandler.sendEmptyMessageDelayed(2, 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isUsed()) {
			activity.getMineList(true, true);
		}else{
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

	public interface loadUsedDataListener {
		public void getResult(boolean isUsed, List<MineCheapPager> list);
	}
}
