package com.renvenix.golo4light.bean;

import java.io.Serializable;

/**
 * An area of the city (sellerinfo arealist). Parsed by fastjson, and passed between screens.
 */
public class Region implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public Region() {
	}

	public Region(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
