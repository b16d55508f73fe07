/*
 * Pairs a loaded bitmap with the caller's index so a result can be matched to its request. Both
 * fields may be null.
 */
package com.renvenix.golo4light.util.imageloader;

import android.graphics.Bitmap;

/**
 * 加载结果：图片及调用方的序号
 */
public class ImageLoader {
	private Bitmap bitmap;
	private Integer index;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
}
