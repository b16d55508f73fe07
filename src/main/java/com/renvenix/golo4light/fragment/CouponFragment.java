/*
 * Shows one tab of the user's coupons in a pull-to-refresh list, with the tab chosen by an index
 * stored in the fragment arguments. Pull gestures ask the hosting MineActivity to reload, passing
 * its isUsed state and a flag that is false for a pull-down and true for a pull-up. A result
 * callback replaces the list contents and posts an adapter refresh through a handler. Tapping a
 * row opens CheapDetailsActivtiiy with eventId 1.
 */
package com.renvenix.golo4light.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo4light.adapter.MineCheapPageAdapter;
import com.renvenix.golo4light.bean.MineCheapPager;
import com.renvenix.golo4light.ui.CheapDetailsActivtiiy;
import com.renvenix.golo4light.ui.MineActivity;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

 /**  
 * @Description: 我的优惠券Fragments
 * （可用，已过期，已使用）
 */
public class CouponFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private int tabindex;
	private ListView listView;
	/**
	 * Bundle key under which getInstance stores the tab index and onCreate reads it back.
	 */
	private static String KEY_NAME = "tabindex";

	private MineCheapPageAdapter mAdapter;
	private List<MineCheapPager> mineList = null;
	private loadDataListener loadListener;
	private MineActivity activity;
	private PullToRefreshListView refreshView;

	/**
	 * 获取某个fragment对象
	 * 
	 * @param tabindex
	 * @return
	 */
	public static CouponFragment getInstance(int tabindex) {
		// onCreate reads getArguments() without a null check, so the fragment must be created
		// through this factory.
		CouponFragment fragment = new CouponFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_NAME, tabindex);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabindex = this.getArguments().getInt(KEY_NAME);
		Log.i("CouponFragment", KEY_NAME + ":" + tabindex);
		// The host must be a MineActivity, or this cast throws ClassCastException.
		activity = (MineActivity) getActivity();
 	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, null);
		// initView creates the list before initData runs, and the adapter wraps that same list
		// object.
		initView(view);
		initData();
		return view;

	}

	/**
	 * Fragment数据获取
	 */
	private void initData() {

		loadListener = new loadDataListener() {

			@Override
			public void getResult(boolean isUsed, List<MineCheapPager> list) {
				// A null list is ignored and the rows stay as they are. Otherwise the rows are
				// replaced, not appended, and each item is stamped with isUsed.
				if (list != null) {
					mineList.clear();
					for (MineCheapPager mcp : list) {
						mcp.setUsed(isUsed);
						mineList.add(mcp);
					}
					// The Handler is bound to the looper of the thread that built the fragment, so
					// notifyDataSetChanged runs there.
					mHandler.sendEmptyMessage(1);
				}
			}
		};
	}

	// 暴露给Activity的接口回调接口
	public interface loadDataListener {
		public void getResult(boolean isUsed, List<MineCheapPager> list);
	}

	/**
	 * 控件属性初始化
	 * 
	 * @param view
	 */
	private void initView(View view) {
		refreshView = (PullToRefreshListView) view.findViewById(R.id.coupon_list);
		// The adapter and the click listener go on the inner ListView returned by
		// getRefreshableView.
		listView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(this);
		if (mineList == null) {
			mineList = new ArrayList<MineCheapPager>();
		}
		mAdapter = new MineCheapPageAdapter(getActivity(), mineList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isUsed()) {
			activity.getMineList(true, false);
		}else{
			activity.getMineList(false, false);
		}
		// The refresh indicator closes right away rather than waiting for results.
		refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isUsed()) {
			activity.getMineList(true,true);
		}else{
			activity.getMineList(false, true);
		}
		refreshView.onRefreshComplete();
		
	}

}
