/*
 * Shows an item's comments in a pull-to-refresh list, three per request, for the id passed as the
 * "aid" extra. initData requests the first batch, and initViews binds the adapter to the same
 * commits list that every reply fills. Pulling down asks for comments after the first item's
 * dateline and prepends them; pulling up asks for those before the last item's dateline and
 * appends them. flag allows one request at a time: each pull clears it and any commit-show reply
 * sets it again, while isClear records which end of the list the reply goes to.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.CheapCommitAdapter;
import com.renvenix.golo4light.bean.Commit;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommitMoreActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private String id;
	private PullToRefreshScrollView refreshView;
	private ListView listView;
	private List<Commit> commits = null;
	private MainLogic mainLogic;
	private boolean isClear = true;
	private CheapCommitAdapter mAdapter;
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.coupon_commit_more_title,
				R.layout.activity_commit_more);
		mainLogic = new MainLogic(context);
		addListener(mainLogic, CommAction.DISCOUNT_DETAILS_COMMIT_SHOW, CommAction.MAIN_GET_SELLER_DETAILS, CommAction.MAIN_GET_EXPLAIN);
		initData();
		initViews();
	}

	private void initData() {
		// The list is created here before initViews hands it to the adapter, so replies and the
		// adapter share one list object.
		if (commits == null) {
			commits = new ArrayList<Commit>();
		}
		id = getIntent().getStringExtra("aid");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aid", id);
		params.put("num", "3");
		mainLogic.getDiscountCommit(params);
	}

	private void initViews() {
		refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView_commit);// 下拉刷新
		listView = (ListView) findViewById(R.id.commit_list);
		refreshView.setOnRefreshListener(this);
		mAdapter = new CheapCommitAdapter(context, commits);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof MainLogic) {
			String code = (String) args[0];
			int codez = Integer.parseInt(code);// 转成int的code
			String msg = (String) args[1];

			switch (eventID) {
			case CommAction.DISCOUNT_DETAILS_COMMIT_SHOW:
				switch (codez) {
				case 200:// 返回成功
					// An empty reply body is treated as no more comments and leaves the list
					// unchanged.
					if (!TextUtils.isEmpty(msg)) {
						List<Commit> couponList = JSON.parseArray(msg,
								Commit.class);
						setCommitAdapter(couponList);
					} else {
						DialogUtils.ToastShow(context, "没有多余的评论了");
					}
					break;
				default:// 返回失败
					DialogUtils.ToastShow(context, msg);
					break;
				}
				// Set after success and failure alike, so the next pull may send a request.
				flag = true;
				break;
			}
		}
	}

	private void setCommitAdapter(List<Commit> couponValid) {
		// isClear is true for the first load and for pulls down, so newer comments go to the
		// front. Pulls up set it false, so older comments go to the end.
		if (isClear) {
			commits.addAll(0, couponValid);
		} else {
			commits.addAll(couponValid);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			refreshView.onRefreshComplete();
			return;
		}
		// While a request is pending, a pull sends nothing and only ends the refresh animation.
		if (flag) {
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("aid", id);
			params2.put("num", "3");
			// With an empty list no maxtime is sent, so the request matches the initial one.
			if (commits != null && commits.size() != 0) {
				params2.put("maxtime", commits.get(0).getDateline());
				L.i("maxtime:" + commits.get(0).getDateline());
			}
			mainLogic.getDiscountCommit(params2);

			flag = false;
			// 下拉刷新
			isClear = true;
		}
		// The animation ends as soon as the request is sent, not when the reply arrives.
		refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			refreshView.onRefreshComplete();
			return;
		}
		if (flag) {
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("aid", id);
			params2.put("num", "3");
			// With an empty list no mintime is sent, so the request matches the initial one.
			if (commits != null && commits.size() != 0) {
				params2.put("mintime",
						commits.get(commits.size() - 1).getDateline());
				L.i("mintime:"
						+ commits.get(commits.size() - 1).getDateline());
			}
			mainLogic.getDiscountCommit(params2);
			flag = false;
			// 上拉加载更多
			isClear = false;
		}
		refreshView.onRefreshComplete();
	}

	/**
	 * The list must not be empty, since the scan starts from the last element. Ids are compared as
	 * integers, so for ids "7", "12" and "3" this returns "3" and getMaxId returns "12", where
	 * text order would pick "7". Null entries are skipped.
	 */
	public String getMinId() {
		String min = commits.get(commits.size() - 1).getId();
		for (int i = 0; i < commits.size(); i++) {
			if (commits.get(i) != null
					&& Integer.parseInt(min) > Integer.parseInt(commits.get(i)
							.getId())) {
				min = commits.get(i).getId();
			}
		}
		return min;

	}

	/**
	 * The scan starts from the first element, so the list must not be empty, and parseInt throws
	 * if any id is not numeric.
	 */
	public String getMaxId() {
		String max = commits.get(0).getId();

		for (int i = 0; i < commits.size(); i++) {
			if (commits.get(i) != null
					&& Integer.parseInt(max) < Integer.parseInt(commits.get(i)
							.getId())) {
				max = commits.get(i).getId();
			}
		}
		return max;
	}
}
