/*
 * Stand-in for the Baidu location SDK LocationClient, the device's position source. The device
 * delivers the fix held in the setting LocationClient.fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	// The device's fix: set by a run or a test; null means no fix, and nothing is delivered.
	public static BDLocation fix;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Posts the current fix to every registered listener on the main thread.
	 */
	public void start() {
		started = true;
		final BDLocation location = fix;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// stop() before delivery drops the fix
				if (!started) {
					return;
				}
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
