/*
 * Callback interface that hands a changed Bitmap to whoever implements it.
 */
package com.renvenix.golo4light.listener;

import android.graphics.Bitmap;

public interface ImageChangeListener {
	public void onBitmapChanger(Bitmap b);
}
