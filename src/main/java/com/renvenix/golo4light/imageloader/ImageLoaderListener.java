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
	 * vt is the index given to the loader, returned unchanged.
	 */
	void onImageLoad(Integer vt, Bitmap bitmap);

	void onError(Integer vt);
	
	
}
