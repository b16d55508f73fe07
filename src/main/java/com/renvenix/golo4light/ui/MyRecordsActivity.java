/*
 * Shows a pull-to-refresh list filled with placeholder `MessageObj` entries; no request is sent. A
 * pull-to-refresh replaces the list with a single entry, and scrolling until the footer is the
 * last visible row appends one entry. Scroll events are forwarded to `PullToRefreshListView` so
 * its own pull handling keeps working alongside the load-more check. The left header button opens
 * `GetTaskGoldActivity`.
 */
package com.renvenix.golo4light.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.MessageAdapter;
import com.renvenix.golo4light.model.MessageObj;
import com.renvenix.golo4light.view.PullToRefreshListView;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的消息
 */
public class MyRecordsActivity extends BaseActivity {
	// 头部布局
	private Button header_left;
	private Button header_right;
	private TextView header_title;

	// 列表布局
	private Context mContext;
	private PullToRefreshListView refreshListview;
	private TextView lvComment_foot_more;
	private ProgressBar lvComment_foot_progress;
	private View lvComment_footer;
	private List<MessageObj> msgList;
	private MessageAdapter msgAdapter;
	/**
	 * Load-more runs only while this is true; a refresh sets it back to true.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_my_records);
		super.onCreate(savedInstanceState);
		mContext = this;
		initTittle();
		initRefreshListview();
	}

	/**
	 * 头部布局
	 */
	private void initTittle() {
		header_left = (Button) findViewById(R.id.header_left);
		header_title = (TextView) findViewById(R.id.header_title);
		header_right = (Button) findViewById(R.id.header_right);
		header_title.setText("消息盒子");
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		header_right.setVisibility(View.INVISIBLE);
		header_right.setText("右2");
		// This replaces the usual back behaviour of the left button with opening
		// `GetTaskGoldActivity`.
		initRecord(header_left);
	}

	/**
	 * 用于初始化PullToRefreshListView
	 */
	private void initRefreshListview() {
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshListview);
		// 设置pulltorefresh的属性
		// 增加脚布局
		lvComment_footer = getLayoutInflater().inflate(R.layout.list_footer,
				null);
		lvComment_foot_more = (TextView) lvComment_footer
				.findViewById(R.id.listview_foot_more);
		lvComment_foot_progress = (ProgressBar) lvComment_footer
				.findViewById(R.id.listview_foot_progress);
		lvComment_footer.setVisibility(View.GONE);
		// The footer is added before `setAdapter` below, which `ListView` requires on older
		// Android versions.
		refreshListview.addFooterView(lvComment_footer);
		// 设置为false,不显示分隔线
		refreshListview.setHeaderDividersEnabled(false);
		refreshListview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshData();
					}
				});
		refreshListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh header tracks the scroll state even when
				// the list is empty.
				refreshListview.onScrollStateChanged(view, scrollState);
				// 列表为空时不处理
				if (refreshListview.getAdapter().getCount() == 0) {
					return;
				}
				boolean isTheEnd = false;
				// The end is reached when the footer's position equals the last visible position.
				// Any exception from `getPositionForView` leaves `isTheEnd` false, which hides the
				// footer.
				try {
					if (hasMore
							&& view.getPositionForView(lvComment_footer) == view
									.getLastVisiblePosition()) {
						isTheEnd = true;
					}
				} catch (Exception e) {
				}
				if (isTheEnd) {// 脚布局可见说明已经到最后了
					lvComment_footer.setVisibility(View.VISIBLE);
					lvComment_foot_more.setText("加载中...");
					lvComment_foot_progress.setVisibility(View.VISIBLE);
					// `loadMore` runs synchronously and hides the footer again before returning.
					loadMore();
				} else {
					lvComment_footer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwarded so the pull-to-refresh header can follow the scroll position.
				refreshListview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		msgList = new ArrayList<MessageObj>();
		// 模拟器请求到的数据
		msgList.add(new MessageObj());
		msgList.add(new MessageObj());
		msgList.add(new MessageObj());
		msgList.add(new MessageObj());
		msgAdapter = new MessageAdapter(mContext, msgList);
		refreshListview.setAdapter(msgAdapter);
		refreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// 模拟的加载更多的数据
		msgList.add(new MessageObj());
		msgAdapter.notifyDataSetChanged();
		lvComment_footer.setVisibility(View.GONE);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		msgList.clear();
		hasMore = true;
		// After a refresh the list holds exactly one placeholder entry.
		msgList.add(new MessageObj());
		// 设置更新时间
		msgAdapter.notifyDataSetChanged();
		// Ends the refresh animation; the label shows the local time of this refresh.
		refreshListview.onRefreshComplete("最近更新：" + new Date().toLocaleString());
		lvComment_footer.setVisibility(View.GONE);
	}

	private void initRecord(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goToActivity(GetTaskGoldActivity.class);
			}
		});
	}
}
