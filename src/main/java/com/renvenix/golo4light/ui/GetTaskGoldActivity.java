/*
 * Shows a list of Task rows in a pull-to-refresh list view with a footer that loads more rows.
 * Pulling down calls refreshData, which resets the list. Scrolling until the footer is the last
 * visible row calls loadMore, which appends a row. Both paths change taskList in place and notify
 * the one GetTaskGoldAdapter bound to the view. Rows are default Task objects made locally; no
 * request is sent.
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
import com.renvenix.golo4light.adapter.GetTaskGoldAdapter;
import com.renvenix.golo4light.model.Task;
import com.renvenix.golo4light.view.PullToRefreshListView;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetTaskGoldActivity extends BaseActivity {

	private Context mContext;
	/** 头部上左边按钮 */
	private Button header_left;
	/** 头部中间标题 */
	private TextView header_title;
	/** 头部右边按钮 */
	private Button header_right;
	private PullToRefreshListView refreshListview;
	private View lvComment_footer;
	private TextView lvComment_foot_more;
	private ProgressBar lvComment_foot_progress;
	private List<Task> taskList;
	private GetTaskGoldAdapter taskAdapter;//列表数据适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_my_records);
		super.onCreate(savedInstanceState);
		mContext = this;
		initTittle();
		initRefreshListview();
	}
	
	/**初始化headerView*/
	private void initTittle() {
		header_left = (Button) findViewById(R.id.header_left);
		header_title = (TextView) findViewById(R.id.header_title);
		header_right = (Button) findViewById(R.id.header_right);
		header_title.setText("消息盒子");
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		header_right.setVisibility(View.INVISIBLE);
		header_right.setText("右2");
	}
	
	/**
	 * Gates loading more. refreshData sets it back to true.
	 */
	private boolean hasMore = true;
	/**初始化RefreshListview*/
	private void initRefreshListview() {
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshListview);
		lvComment_footer = getLayoutInflater().inflate(
			R.layout.list_footer, null);
		lvComment_foot_more = (TextView) lvComment_footer
				.findViewById(R.id.listview_foot_more);
		lvComment_foot_progress = (ProgressBar) lvComment_footer
				.findViewById(R.id.listview_foot_progress);
		lvComment_footer.setVisibility(View.GONE);
		refreshListview.addFooterView(lvComment_footer);
		refreshListview.setHeaderDividersEnabled(false);
		refreshListview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshData();
					}
				});
		// 滑动到底部时自动加载更多
		refreshListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes the scroll state to the pull-to-refresh list, because this listener
				// replaces the one set on it. The list's own handling still runs before the
				// load-more check.
				refreshListview.onScrollStateChanged(view, scrollState);
				if (refreshListview.getAdapter().getCount() == 0) {
					return;
				}
				boolean loadMore = false;
				try {
					// Loads more only when the footer row is the last visible position. If the
					// position lookup throws, loadMore stays false and the footer is hidden.
					loadMore = hasMore
							&& (view.getPositionForView(lvComment_footer) == view
									.getLastVisiblePosition());
				} catch (Exception e) {

				}
				if (loadMore) {
					lvComment_footer.setVisibility(View.VISIBLE);
					lvComment_foot_more.setText("加载中...");
					lvComment_foot_progress
							.setVisibility(View.VISIBLE);
					loadMore();
				} else {
					lvComment_footer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				refreshListview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		// The list starts with four default Task entries, so the adapter is not empty on first
		// show.
		taskList = new ArrayList<Task>();
		taskList.add(new Task());
		taskList.add(new Task());
		taskList.add(new Task());
		taskList.add(new Task());
		taskAdapter = new GetTaskGoldAdapter(mContext, taskList);
		refreshListview.setAdapter(taskAdapter);
		refreshListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						
					}
				});
	}

	/**
	 * 下拉刷新数据.
	 */
	private void refreshData() {
		// Refresh replaces every row with a single new Task, allows loading more again, and stamps
		// the current time on the refresh header.
		this.taskList.clear();
		hasMore = true;
		this.taskList.add(new Task());
		taskAdapter.notifyDataSetChanged();
		refreshListview.onRefreshComplete("最近更新："
				+ new Date().toLocaleString());
		lvComment_footer.setVisibility(View.GONE);
	}

	/**
	 * 加载更多数据.
	 */
	private void loadMore() {
		// Each call appends one Task and hides the footer right away, so the footer shows again
		// only on the next scroll stop at the bottom.
		taskList.add(new Task());
		taskAdapter.notifyDataSetChanged();
		lvComment_footer.setVisibility(View.GONE);
	}
	
}
