package com.renvenix.golo4light.utils.afinal.core;

import android.graphics.drawable.Drawable;

/**
 * 图片显示配置：加载中与加载失败时显示的图片（为null时不显示）
 */
public class BitmapDisplayConfig {
	private Drawable loadingDrawable;
	private Drawable loadfailDrawable;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadfailDrawable() {
		return loadfailDrawable;
	}

	public void setLoadfailDrawable(Drawable loadfailDrawable) {
		this.loadfailDrawable = loadfailDrawable;
	}
}
