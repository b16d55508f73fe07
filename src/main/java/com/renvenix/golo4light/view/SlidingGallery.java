package com.renvenix.golo4light.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the held coupons on the home screen.
 */
public class SlidingGallery extends Gallery {

	public SlidingGallery(Context context) {
		super(context);
	}

	public SlidingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
