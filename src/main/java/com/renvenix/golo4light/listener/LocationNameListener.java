/*
 * Callback interface that delivers an int code and a String city value.
 */
package com.renvenix.golo4light.listener;

public interface LocationNameListener {
	public void onLocationNameReturn(int cityCode, String city);
}
