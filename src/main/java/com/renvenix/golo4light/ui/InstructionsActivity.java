/*
 * Opens a WebView on the instructions URL that MainLogic returns, or shows a toast asking the user
 * to fetch that URL first when it is empty. A listener is registered for WEB_EXPLAIN, but
 * onMessageReceive acts on no event.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.zb.R;

public class InstructionsActivity extends BaseActivity {
	private WebView myWebview;
	MainLogic mainLogic;
	private String loadUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.instructions_title, R.layout.activity_instructions,
				new int[] {});
		myWebview = (WebView) findViewById(R.id.myWebview);
		mainLogic = MainLogic.getInstance(context);
		addListener(mainLogic, CommAction.WEB_EXPLAIN);
		// The URL is read from MainLogic once, when the screen is created.
		loadUrl = mainLogic.getWebexplain();
		loadURL();
	}
	
	private void loadURL() {
		// A null URL and an empty one both lead to the toast.
		if (loadUrl!=null&&!TextUtils.isEmpty(loadUrl)) {
			myWebview.loadUrl(loadUrl);
		} else {
			DialogUtils.ToastShow(context, "请先获取加油注意事项网址");
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// args[0] must be a numeric string for every event, because it is parsed before the
		// switch.
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		final String result = (String) args[1];
		switch (eventID) {
		default:
			return;
		}
	}

}
