/*
 * Shows a web page from the "url" extra in a WebView with a simulated progress bar, an error panel
 * with a retry button, and share actions. A background thread posts bar widths to the handler
 * every half second and posts -1 to show the error panel if onPageFinished has not set isFinished
 * by the end of the run. MyWebViewClient keeps same-site links inside the view, sends other hosts
 * to an external app, and swaps three exact site URLs for native screens. For other pages it hooks
 * the page's login button to the "client" interface, whose login2app reads cookies for the last
 * finished page and opens the login screen.
 */
package com.renvenix.golo4light.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.LoginActivity;
import com.renvenix.golo4light.ui.InvitationActivity;
import com.renvenix.golo4light.ui.mybox.MyBoxActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.UpdateManager;
import com.renvenix.golo4light.zb.R;

public class Golo4WebView extends BaseActivity {

	private WebView wv_location;
	private LinearLayout ll_conn_error;
	private boolean isMapLine = false;
	private boolean isMsg = false;
	private boolean isShareGame = false;
	
	private String title;

	/**
	 * Step counter of the current loading run; loading() resets it to 0 and the thread raises it
	 * by one per tick.
	 */
	private int loadingStep = 0;
	private View v_loading;
	private int width;
	private LinearLayout.LayoutParams lp;
	
	/**
	 * isFinished is written by onPageFinished on the UI thread and read once by the loading thread
	 * after its loop; isError spans one page load, from onPageStarted to onPageFinished.
	 */
	private boolean isFinished = false;
	private boolean isError = false;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// -1 is the only error signal; width values can't collide with it because the step is
			// at least 1 before the first width is sent.
			if(msg.what == -1) {
				ll_conn_error.setVisibility(View.VISIBLE);
			}else {
				// msg.what carries the bar width in pixels, so the layout params are reused and
				// resized instead of being recreated.
				lp.width = msg.what;
				v_loading.setLayoutParams(lp);
				v_loading.requestLayout();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so views exist for any lookups made during the
		// base class's creation.
		setContentView(R.layout.cheap_info_location_web_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		ll_conn_error = (LinearLayout) findViewById(R.id.ll_conn_error);
		v_loading = findViewById(R.id.v_loading);
		lp = (LinearLayout.LayoutParams) v_loading.getLayoutParams();
		
		url = getIntent().getStringExtra("url");
		isMapLine = getIntent().getBooleanExtra("isMapLine", false);
		isMsg = getIntent().getBooleanExtra("isMsg", false);
		isShareGame = getIntent().getBooleanExtra("isShareGame", false);
		title = getIntent().getStringExtra("title");
		
		wv_location = (WebView) findViewById(R.id.wv_location);
		wv_location.getSettings().setJavaScriptEnabled(true);
		wv_location.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_location.getSettings().setUseWideViewPort(true);
		wv_location.getSettings().setLoadWithOverviewMode(true);
		wv_location.setWebViewClient(new MyWebViewClient());
		wv_location.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口 
		wv_location.getSettings().setAllowFileAccess(true);    //设置可以访问文件   
		wv_location.getSettings().setSupportZoom(true);
		wv_location.getSettings().setBuiltInZoomControls(true); //设置支持缩放 
		wv_location.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_location.getSettings().setDomStorageEnabled(true);
		wv_location.getSettings().setDatabaseEnabled(true);
		// Pages can call client.login2app(); onPageFinished injects exactly that call into the
		// page's login button.
		wv_location.addJavascriptInterface(new JsOperation(this), "client");
		initTittle();
		Button btn_share_line = (Button) findViewById(R.id.btn_share_line);
		if(isMapLine) {
			btn_share_line.setVisibility(View.VISIBLE);
		}else if(isMsg){
			routeAction("mod=public&code=add_mongo&uip="+CommUtil.getLocalIPAddress()+"&newsid="+getIntent().getIntExtra("id", 0)+"&sysType=android&appType=app&appv="+UpdateManager.curVersionCode+"&pvType=2&type=2");
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		loading();
	}
	
	// Grows the loading bar over about ten seconds and shows the error view if the page has not finished by then
	private void loading() {
		loadingStep = 0;
		new Thread(){
			public void run() {
				try {
					while (loadingStep <= 20) {
						loadingStep++;
						// Width grows in twentieths of the screen; on a 1080 px screen step 1
						// sends 54 and step 10 sends 540.
						handler.sendEmptyMessage(width*loadingStep/20);
						Thread.sleep(500);
					}
					if(!isFinished) {
						handler.sendEmptyMessage(-1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page is reloaded on every resume, not just the first, with a flag telling the site
		// to hide its own title bar.
		if(url != null) {
			// A URL that already has a query gets "&", any other gets "?": "page?a=1" becomes
			// "page?a=1&if_hidden_title_bar=1" and "page" becomes "page?if_hidden_title_bar=1".
			if(url.contains("?")) {
				wv_location.loadUrl(url + "&if_hidden_title_bar=1");
			}else {
				wv_location.loadUrl(url + "?if_hidden_title_bar=1");
			}
			
		}
	}

	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		header_left.setOnClickListener(this);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);
		header_title.setText(title);
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		registClickEvent(header_left);
		header_right.setVisibility(View.GONE);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(R.id.btn_share_line);
		registClickEvent(R.id.btn_reset);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.btn_share_line) {
			Intent intent = new Intent(context, InvitationActivity.class);
			intent.putExtra("title", "分享我的乘车轨迹");
			intent.putExtra("content", "分享我的乘车轨迹");
			intent.putExtra("url", url);
			startActivity(intent);
		}else if(v.getId() == R.id.header_right) {
			Intent intent = new Intent(context, InvitationActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("content", "我刚刚玩了一个心跳小游戏，没想到中奖了！还有各种优惠券奖励！赶快来试试手气吧！");
			startActivity(intent);
		}else if(v.getId() == R.id.btn_reset) {
			if(url != null) {
				if(url.contains("?")) {
					wv_location.loadUrl(url + "&if_hidden_title_bar=1");
				}else {
					wv_location.loadUrl(url + "?if_hidden_title_bar=1");
				}
				
			}
			ll_conn_error.setVisibility(View.GONE);
			isFinished = false;
			loading();
		}
	}
	
	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		// Only a ROUTE reply with index 7001 opens sharing, and the shared link comes from
		// CommData.my_line_url rather than this page's url.
		if(byteModel.getAction() == CommAction.ROUTE && byteModel.getIndex() == 7001) {
			LogUtil.println("分享轨迹:" + byteModel.getContentStr());
			Intent intent = new Intent(context, InvitationActivity.class);
			intent.putExtra("title", "分享我的乘车轨迹");
			intent.putExtra("url", CommData.my_line_url);
			startActivity(intent);
		}
	}
	
	/**
	 * Address from the "url" extra; it is loaded on resume and retry, shared, and its host is the
	 * one that links are checked against.
	 */
	String url;

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// pages of other sites open in the browser, away from the "client" interface
			if(!url.startsWith(CommData.goloCardUrlWeb) && !Uri.parse(Golo4WebView.this.url).getHost().equals(Uri.parse(url).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			if(!isError) {
				ll_conn_error.setVisibility(View.GONE);
			}
			isFinished = true;
			// Remembers the last finished page so login2app reads the cookies set for that
			// address.
			gameUrl = url;
			// These three exact URL matches open native screens and return early, so their pages
			// never get the login hook injected below.
			if((CommData.goloCardUrlWeb+"?mod=login").equals(url)) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isWeb2this", true);
				startActivity(intent);
				return;
			}else if((CommData.goloCardUrlWeb+"?mod=card&code=mycard").equals(url)) {
				Intent intent = new Intent(context, MyBoxActivity.class);
				intent.putExtra("isWeb2this", true);
				startActivity(intent);
				return;
			}else if((CommData.goloCardUrlWeb+"?mod=app_share").equals(url)) {
				Intent intent = new Intent(context, InvitationActivity.class);
				intent.putExtra("isWeb2this", true);
				intent.putExtra("isShareBao", true);
				intent.putExtra("url", CommData.goloCardUrlWeb+"?mod=download");
				intent.putExtra("title", "您的好友推荐给您大王车用");
				intent.putExtra("content", "童鞋，你造天上掉馅饼的事真的可以有吗？下载大王车用手机app，玩着游戏抽优惠券这种事儿你会错过吗？赶快来下载吧！");
				startActivity(intent);
				return;
			}
			super.onPageFinished(view, url);
			// Routes the page's login button to the "client" JavaScript interface
			view.loadUrl("javascript:document.getElementById('app_login_button').onclick=function(){client.login2app()}");
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Sets the flag that stops onPageFinished from hiding the panel until the next
			// onPageStarted clears it.
			isError = true;
			ll_conn_error.setVisibility(View.VISIBLE);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isError = false;
		}
		
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Set in onPageFinished and read in login2app; null until a page has finished.
	 */
	private String gameUrl;
	
	class JsOperation {
		Activity mActivity;
		public JsOperation(Activity activity) {
			mActivity = activity;
		}
		
		@JavascriptInterface
		public void login2app(){
			CookieManager cookieManager = CookieManager.getInstance(); 
		    // With no cookies, getCookie returns null, which the next lines turn into an empty
		    // array so only "&t=1" is stored.
		    String CookieStr = cookieManager.getCookie(gameUrl); 
		    LogUtil.println("Cookies = " + CookieStr); 
		    String loginParams = "&t=1";
		    // Spaces are stripped and each pair split at its first "=" only, so "a=1;
		    // offline_prize=x=2" adds "&offline_prize=x=2" to "&t=1".
		    String[] cookies = CookieStr == null ? new String[0] : CookieStr.replace(" ", "").split(";");
		    String[] data;
		    for(int i = 0; i < cookies.length; i++) {
		    	data = cookies[i].split("=", 2);
		    	if("offline_prize".equals(data[0])) {
		    		loginParams += "&offline_prize=" + data[1];
		    	}else if("offline_prize_eval".equals(data[0])) {
		    		loginParams += "&offline_prize_eval=" + data[1];
		    	}
		    }
		    // The built parameters go into shared CommData before the login screen starts, so that
		    // screen can read them there.
		    CommData.webLoginP = loginParams;
		    LogUtil.showToastShort(mActivity, "登陆");
		    Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isWeb2this", true);
			startActivity(intent);
		}
	}
}
