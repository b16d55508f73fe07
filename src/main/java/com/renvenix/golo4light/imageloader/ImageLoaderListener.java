package com.renvenix.golo4light.imageloader;

import android.graphics.Bitmap;

/**
 *
* @ClassName ImageLoaderListener  
* @Description 异步加载图片
*
 */

public interface ImageLoaderListener {
	/**
	 * index is the one given to the loader, returned unchanged.
	 */
	void onImageLoad(Integer index, Bitmap bitmap);

	void onError(Integer index);
	
	
}
