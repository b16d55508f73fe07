package com.renvenix.golo4light.utils.afinal.core;

import android.graphics.Bitmap;

/**
 * Memory cache of bitmaps, looked up and evicted by string key.
 */
public abstract interface IMemoryCache
{
  public abstract void evictAll();

  public abstract Bitmap get(String paramString);

  public abstract void put(String paramString, Bitmap paramBitmap);

  public abstract void remove(String paramString);
}
