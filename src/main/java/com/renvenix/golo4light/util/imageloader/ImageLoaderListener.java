package com.renvenix.golo4light.util.imageloader;

import android.graphics.Bitmap;

/**
 * 同步异步图片下载文件监听接口
 *
 */
public interface ImageLoaderListener {

	/**
	 * 加载失败
	 * @param t 加载失败后的对象,比如View 根据对象table更改view的image
	 */
	public abstract void onError(Integer t);

	/**
	 * 加载图片成功
	 *
	 * @param t      加载图片信息的对象,比如View 根据对象table更改view的image
	 * @param bitmap 加载Bitmap对象
	 */
	public abstract void onImageLoad(Integer t, Bitmap bitmap);

}
