/*
 * Hosts the system settings: version label, update check and download, logout, a feedback overlay,
 * cache clearing and links to the password-change, question-submit and owner-info screens. Some
 * actions arrive through onClick for ids registered in initEvent; others through public
 * doXxx(View) methods, the signature used by layout onClick attributes. An update check builds an
 * UpdateManager with appUpdateCb. That callback offers a download when an update is found, drives
 * a progress dialog while downloading, installs on success and offers a retry on failure.
 * updateMan and updateProgressDialog are the state these steps share.
 */
package com.renvenix.golo4light.ui.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.LoginActivity;
import com.renvenix.golo4light.dialog.DialogHelper;
import com.renvenix.golo4light.ui.mybox.MyInfoActivity;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.HttpUtil;
import com.renvenix.golo4light.util.SharedPreferencesUtil;
import com.renvenix.golo4light.util.UpdateManager;
import com.renvenix.golo4light.zb.R;

/**
 * 系统设置
 * 
 */
public class SystemSettingActivity extends BaseActivity {
	private EditText et_content;
	private LinearLayout ll_bg;
	private TextView tv_dialog_title;
	private TextView tv_cur_version;
	private SharedPreferencesUtil sharedPreferencesUtil;

	private UpdateManager updateMan;// 更新对象
	private ProgressDialog updateProgressDialog;// 更新进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.system_setting_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		sharedPreferencesUtil = new SharedPreferencesUtil(context);
		initTittle(R.drawable.back, R.string.system_setting_title, -1, -1);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_cur_version = (TextView) findViewById(R.id.tv_cur_version);
		// UpdateManager.curVersion is static and may be null, in which case the label reads 当前版本
		// followed by 未知.
		tv_cur_version.setText(new StringBuilder("当前版本")
				.append(UpdateManager.curVersion == null ? "未知"
						: UpdateManager.curVersion).toString());
	}

	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(R.id.btn_log_out);
		registClickEvent(R.id.btn_cancel);
		registClickEvent(R.id.btn_ok);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_update_check:

			Toast.makeText(context, "正在检查更新...", Toast.LENGTH_LONG).show();

			updateMan = new UpdateManager(context, appUpdateCb);
			// isMyCheck is set before checkUpdate starts, so the check sees it.
			updateMan.isMyCheck = true;
			updateMan.checkUpdate();
			break;
		// Logout clears cookies, sends LOGOUT, removes the stored password and the sign entry,
		// opens LoginActivity, resets the CommData login flag and UID, removes the ShareSDK
		// platform account, then finishes this screen.
		case R.id.btn_log_out:
			// 清空Cookie，以保证下次需重新登陆
			HttpUtil.clearCookies(context);
			// 关闭服务
			sendInfo(CommAction.LOGOUT);
			// 清除密码
			sharedPreferencesUtil.clearPassword();
			// 清除头像
			sharedPreferencesUtil.clear("sign");
			goToActivity(LoginActivity.class);
			CommData.isLogin = false;
			CommData.UID = 0;
			Platform plat = ShareSDK.getPlatform(QQ.NAME);
			plat.removeAccount();
			finish();
			break;
		case R.id.btn_cancel:
			ll_bg.setVisibility(View.GONE);
			break;
		case R.id.btn_ok:
			// Empty or all-space feedback is rejected with a toast; otherwise the ll_bg overlay is
			// shown, and btn_cancel or doClickBg hides it again.
			String content = et_content.getText().toString().trim();

			if ("".equals(content)) {
				showToast("内容不能为空!");
				return;
			}
			ll_bg.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 检查更新
	 * 
	 * @param view
	 */
	public void doUpdate(View view) {
		// Same check as the btn_update_check branch but without the toast; each call replaces
		// updateMan, and appUpdateCb always uses the newest one.
		updateMan = new UpdateManager(context, appUpdateCb);
		updateMan.isMyCheck = true;
		updateMan.checkUpdate();
	}

	/**
	 * 关闭遮罩
	 * 
	 * @param view
	 */
	public void doClickBg(View view) {
		ll_bg.setVisibility(View.GONE);
	}

	/**
	 * 点击修改密码
	 * 
	 * @param view
	 */
	public void doReSetPwd(View view) {
		goToActivity(FixPasswordActivity.class);
	}

	/**
	 * 点击问题提交
	 * 
	 * @param view
	 */
	public void doQuestionSubmit(View view) {
		goToActivity(QuestionSubmitActivity.class);
	}

	/**
	 * 点击清除设备
	 * 
	 * @param view
	 */
	public void doClearDevice(View view) {
		showToast("开始清除!");
		// The start toast is shown, deleteFiles runs on CommData.IMAGE_CACHE, then the done toast
		// follows.
		CommUtil.deleteFiles(CommData.IMAGE_CACHE);
		showToast("清除完成!");
	}

	/**
	 * 点击车主信息
	 * 
	 * @param view
	 */
	public void doMyInfo(View view) {
		goToActivity(MyInfoActivity.class);
	}

	// App更新回调
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
		@Override
		public void downloadProgressChanged(int progress) {
			// The dialog exists only after the user accepts the update prompt, so the null and
			// isShowing checks let progress come in without one.
			if (updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.setProgress(progress);
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if (updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.dismiss();

			// On success updateMan.update() installs the downloaded package; on failure a confirm
			// dialog offers a new download.
			if (sucess) { // 下载成功，开始安装
				updateMan.update();
			} else { // 下载失败，请求再次下载或者下次下载

				DialogHelper.Confirm(context,
						R.string.dialog_error_title,
						R.string.dialog_downfailed_msg,
						R.string.dialog_downfailed_btndown,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The retry writes the up-state flag first and reuses the same
								// updateMan; no new progress dialog is made, as the old one was
								// dismissed above.
								new SharedPreferencesUtil(context)
										.setUpState(true);
								updateMan.downloadPackage(); // 重新下载
							}
						}, R.string.dialog_downfailed_btnnext, null);

			}
		}

		@Override
		public void downloadCanceled() {
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate,
				CharSequence updateInfo) {
			// The prompt text joins dialog_update_msg, updateInfo and dialog_update_msg2 in that
			// order; nothing is shown when there is no update.
			if (hasUpdate) { // 监测到新版本，提示是否更新
				DialogHelper.Confirm(
						context,
						getText(R.string.dialog_update_title),
						new StringBuilder(getText(R.string.dialog_update_msg)
								.toString()).append(updateInfo)
								.append(getText(R.string.dialog_update_msg2).toString())
								.toString(),
						getText(R.string.dialog_update_btnupdate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The non-cancelable 0 to 100 horizontal dialog is shown before
								// downloadPackage, so it is in place for the first progress
								// callback.
								updateProgressDialog = new ProgressDialog(
										context);
								updateProgressDialog.setCancelable(false);
								updateProgressDialog
										.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog
										.setIndeterminate(false);
								updateProgressDialog
										.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								updateMan.downloadPackage(); // 下载
							}
						}, getText(R.string.dialog_update_btnnext),
						null);
			}
		}
	};
}
