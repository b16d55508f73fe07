package com.renvenix.golo4light.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the advert banner; the screen moves it on a timer.
 */
public class AdvertGallery extends Gallery {

	public AdvertGallery(Context context) {
		super(context);
	}

	public AdvertGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvertGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
