/*
 * Builds ShareSDK share requests for WeChat Moments, WeChat chat and QQ from a title, text and
 * link, each carrying the app's launcher icon, and passes the caller's PlatformActionListener to
 * the chosen platform. The QQ path first writes the icon to a JPEG under the external DCIM folder
 * through saveImage and attaches that file path as well as the in-memory bitmap. If the write
 * fails, the path is empty and only the bitmap goes out. getInstance creates one instance on first
 * call and returns it after that.
 */
package com.renvenix.golo4light.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renvenix.golo4light.zb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 微信分享工具类
 *
 */
public class ShareUtil extends PropertyObservable {
	private static ShareUtil instance = null;
	/**
	 * Ends in a slash so that saveImage can append the file name directly to build the returned
	 * path.
	 */
	private static final String SELECT_IMG_PATH = Environment.getExternalStorageDirectory() + 
			"/DCIM/";
	private ShareUtil() {}

	public static ShareUtil getInstance() {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	/**
	 * 分享到朋友圈
	 *
	 * @param title
	 * @param content
	 * @param strUrl
	 */
	public void share2moment(Context context, String title, String content, String strUrl, PlatformActionListener l) {
		WechatMoments weixin = new WechatMoments(context);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		// Webpage share: the link given to setUrl is what the share points to, and the decoded
		// launcher icon is attached as image data.
		sp.setShareType(Platform.SHARE_WEBPAGE); // 网页类型
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		sp.setUrl(strUrl);
		weixin.share(sp);
		weixin.setPlatformActionListener(l); // 设置分享事件回调
	}

	/**
	 * 分享到微信
	 *
	 * @param title
	 * @param content
	 * @param strUrl
	 */
	public void share2weichat(Context context, String title, String content, String strUrl, PlatformActionListener l) {
		Wechat weixin = new Wechat(context);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		sp.setShareType(Platform.SHARE_WEBPAGE); // 网页类型
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		sp.setUrl(strUrl);
		
		weixin.setPlatformActionListener(l); // 设置分享事件回调
		weixin.share(sp);
	}

	/**
	 * 分享到QQ
	 *
	 * @param title
	 * @param content
	 */
	public void share2qq(Context context, String title, String content, String strUrl, PlatformActionListener l) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle(title);
		// QQ takes its link through setTitleUrl and setSiteUrl instead of the setUrl used by the
		// two WeChat methods.
		sp.setTitleUrl(strUrl); // 标题的超链接
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		// saveImage returns an empty string when writing fails, so the check below adds an image
		// path only when a file was really written.
		String strPathName = saveImage(context,bitmap);
		if(!TextUtils.isEmpty(strPathName)){
			sp.setImagePath(strPathName);   //图片
		}
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		sp.setSite("Example Site");
		sp.setSiteUrl(strUrl);
		sp.setText(content);
		
		
		QQ qq = new QQ(context);
		qq.setPlatformActionListener(l); // 设置分享事件回调
		qq.share(sp);
	}

	// 保存bitmap至本地，失败时返回空字符串
	public String saveImage(Context context,Bitmap bmp) {
		File appDir = new File(SELECT_IMG_PATH);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name is fixed, so each call overwrites the same file in the DCIM folder.
		String fileName = "drawable.jpg";
		String strPathName = SELECT_IMG_PATH+fileName;
		File file = new File(appDir, fileName);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			 // Quality 100 is the top of the 0 to 100 JPEG scale.
			 bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			 fos.flush();
			 fos.close();
		} catch (FileNotFoundException e) {
			// The empty string is the failure signal that share2qq tests with TextUtils.isEmpty.
			strPathName = "";
			e.printStackTrace();
		} catch (IOException e) {
			strPathName = "";
			e.printStackTrace();
		}
		return strPathName;
	}
	
}
