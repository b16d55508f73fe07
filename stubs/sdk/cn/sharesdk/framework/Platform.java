/*
 * Stand-in for the ShareSDK Platform: a social platform to share to or sign in with. It completes
 * every share or sign-in it is asked for: the listener gets onComplete on the main thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;

	// Action codes passed to the listener
	private static final int ACTION_USER_INFO = 1;
	private static final int ACTION_SHARE = 2;

	private PlatformActionListener listener;

	public abstract String getName();

	/**
	 * The profile of the account signed in on this device, as the platform hands it back; the
	 * platforms whose profile the app reads override this.
	 */
	protected HashMap<String, Object> getUserInfo() {
		return new HashMap<String, Object>();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	/**
	 * Signs in and hands back the profile of the account signed in on this device.
	 */
	public void showUser(String account) {
		complete(ACTION_USER_INFO, getUserInfo());
	}

	public void removeAccount() {
		// nothing is kept between sign-ins
	}

	/**
	 * The listener is read at delivery, so one set just after share() still gets the result.
	 */
	private void complete(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {
		private String title;
		private String text;
		private int shareType;
		private Bitmap imageData;
		private String url;
		private String titleUrl;
		private String imageUrl;
		private String imagePath;
		private String site;
		private String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
