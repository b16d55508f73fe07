/*
 * Shows a share screen filled from the starting Intent's extras, and sends the content to one of
 * three platforms when its button is tapped. The platform reports back through actionListener,
 * whose callbacks only post a code to handler. handler then toasts the outcome on the main thread
 * and closes the screen after a success. initUI reads the extras before initTittle runs, because
 * the header text depends on isShareBao.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.util.ShareUtil;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;

/**
 * 分享/邀请页面: shares the title, content and url it is started with to WeChat friends, Moments
 * or QQ. isShareBao marks an invitation to the app itself.
 */
public class InvitationActivity extends BaseActivity {
	private String title;
	private String url;
	private String content;
	private boolean isShareBao;

	/**
	 * Maps each platform outcome to a message code: 1 for an error, 2 for done and 3 for
	 * cancelled.
	 */
	private PlatformActionListener actionListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(3);
		}
	};

	// The platform may answer on another thread
	Handler handler = new Handler() {
		// Codes other than 1 to 3 are ignored. Only success finishes the screen; after an error or
		// a cancel the user stays and can pick another platform.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("分享失败");
				break;
			case 2:
				showToast("分享成功");
				finish();
				break;
			case 3:
				showToast("分享取消");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that findViewById in initUI and initEvent finds its views.
		setContentView(R.layout.invitation_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		content = getIntent().getStringExtra("content");
		isShareBao = getIntent().getBooleanExtra("isShareBao", false);
		// Some callers give no content: the title is shared as the text then
		if (content == null) {
			content = title;
		}
		initTittle();
		((TextView) findViewById(R.id.tv_invitation_title)).setText(title);
		((TextView) findViewById(R.id.tv_invitation_content)).setText(content);
	}

	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		registClickEvent(header_left);
		// The header shows invite-friends text for an invitation and share text otherwise.
		// isShareBao is false when the extra is missing.
		header_title.setText(isShareBao ? "邀请好友" : "分享");
		header_right.setVisibility(View.GONE);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(R.id.btn_invitation_wechat);
		registClickEvent(R.id.btn_invitation_moments);
		registClickEvent(R.id.btn_invitation_qq);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_invitation_wechat:
			ShareUtil.share2weichat(context, title, content, url, actionListener);
			break;
		case R.id.btn_invitation_moments:
			ShareUtil.share2moment(context, title, content, url, actionListener);
			break;
		case R.id.btn_invitation_qq:
			// Unlike the two WeChat calls, QQ gets only title and url; content is not passed.
			ShareUtil.share2qq(context, title, url, actionListener);
			break;
		default:
			break;
		}
	}
}
