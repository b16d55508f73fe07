/*
 * Sends a title and link to WeChat friends or Moments, QQ, QZone, Sina Weibo, or the system SMS
 * app. Each ShareSDK route fills one Wechat.ShareParams with the fields that platform reads,
 * attaches the caller's listener and calls share. Success or failure therefore arrives later
 * through that listener rather than as a return value. The QZone and Sina routes obtain platforms
 * from ShareSDK.getPlatform and rely on the SDK having been initialised at application start.
 */
package com.renvenix.golo4light.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renvenix.golo4light.zb.R;

public class ShareUtil {
	// 微信分享朋友圈
	public static void share2moment(Context context, String title,
			String content, String url, PlatformActionListener platformActionListener) {
		WechatMoments momentsPlatform = new WechatMoments(context);
		Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        
        // SHARE_WEBPAGE makes WeChat render a link card from title, text, image and URL; the
        // launcher icon is decoded on each call to serve as the thumbnail.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        sp.setImageData(icon);
        sp.setUrl(url);
        momentsPlatform.setPlatformActionListener(platformActionListener);
        momentsPlatform.share(sp);
	}

	// 微信分享好友
	public static void share2weichat(Context context, String title,
			String content, String url, PlatformActionListener platformActionListener) {
		Wechat weichat = new Wechat(context);
		Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        
        // This builds the same card as share2moment; only the target platform object differs.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        sp.setImageData(icon);
        sp.setUrl(url);
        weichat.setPlatformActionListener(platformActionListener);
        weichat.share(sp);
	}

	// 分享QQ空间
	public static void share2qqSpace(String title, String url, PlatformActionListener platformActionListener) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(title);
        // QZone takes a remote image URL rather than bitmap data, built from
        // CommData.goloCardUrlWeb plus a fixed path.
        sp.setImageUrl(CommData.goloCardUrlWeb+"images/ic_launcher.png");
        sp.setSite("示例应用");
        sp.setSiteUrl(url);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
	}

	// 分享Qq
	public static void share2qq(Context context, String title, String url, PlatformActionListener platformActionListener) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(title);
        // Unlike QZone, QQ receives the launcher icon as bitmap data decoded from resources.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        sp.setImageData(icon);
        sp.setSite("示例应用");
        sp.setSiteUrl(url);
        QQ QQ = new QQ(context);
        QQ.setPlatformActionListener(platformActionListener);
        QQ.share(sp);
	}

	// 新浪微博分享
	public static void share2sina(Context context, String title, String url, PlatformActionListener platformActionListener) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
        // Weibo gets no separate link field here, so the URL is appended to the text after a fixed
        // label.
        sp.setText(title+"   详情请访问:"+url);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        sp.setImageData(icon);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(platformActionListener);
        weibo.share(sp);
	}

	// 使用系统短信分享
	public static void share2msg(Context context, String phone, String title, String url) {
		Uri smsToUri = Uri.parse("smsto://" + phone);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// Title and URL are joined with no separator, so title "Hi " and url "x" give the body "Hi
		// x"; the caller supplies any spacing.
		mIntent.putExtra("sms_body", title + url);
		context.startActivity(mIntent);
	}
}
