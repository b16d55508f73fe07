/*
 * Receives a request outcome: a failure message, or decoded success fields.
 */
package com.renvenix.golo4light.utils.http;

public abstract interface NewRequestCallBack
{
  public abstract void onFailure(int stateCode, String message);

  public abstract void onSuccess(int stateCode, int code, String status, String result);
}
