package com.renvenix.golo4light.listener;

public interface LocationNameListener {
	/**
	 * loadingName is passed as an int, not text; type is a separate string.
	 */
	public void onLocationNameReturn(int loadingName, String type);
}
