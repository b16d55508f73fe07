/*
 * Declares a cache of bitmaps keyed by string, with lookup, insertion, single removal and full
 * eviction.
 */
package com.renvenix.golo4light.utils.afinal.core;

import android.graphics.Bitmap;

public abstract interface IMemoryCache
{
  public abstract void evictAll();

  public abstract Bitmap get(String key);

  public abstract void put(String key, Bitmap bitmap);

  public abstract void remove(String key);
}
