package com.renvenix.golo4light.utils.http;

public abstract interface NewRequestCallBack
{
  public abstract void onFailure(int paramInt, String paramString);

  /**
   * The first int is the mapped state, and the second is the server's own numeric code.
   */
  public abstract void onSuccess(int paramInt1, int paramInt2, String paramString1, String paramString2);
}
