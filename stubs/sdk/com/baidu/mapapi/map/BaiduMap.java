/*
 * Stand-in for the Baidu map SDK BaiduMap: the map of a MapView. It keeps the map type, the
 * overlays and the last map status it is given.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private int mapType = MAP_TYPE_NORMAL;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatusUpdate mapStatus;

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}
}
