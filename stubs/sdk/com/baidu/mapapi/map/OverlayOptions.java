/*
 * Stand-in for the Baidu map SDK OverlayOptions: what to draw on a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
