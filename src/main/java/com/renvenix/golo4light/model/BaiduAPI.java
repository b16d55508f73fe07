package com.renvenix.golo4light.model;

/**
 * A place name found by the reverse geocoder for a row of the trip list.
 */
public class BaiduAPI {
	// row
	private int index;
	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
