/*
 * Declares how a loaded bitmap is shown on a view using a display config, and what a view shows
 * when loading fails.
 */
package com.renvenix.golo4light.utils.afinal.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvenix.golo4light.utils.afinal.core.BitmapDisplayConfig;

public abstract interface Displayer
{
  public abstract void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config);

  public abstract void loadFailDisplay(View view, Drawable drawable);
}
