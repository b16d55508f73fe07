package com.renvenix.golo4light.model;

/**
 * A province, city or district of the gift exchange form.
 */
public class Address {
	private int id;
	private String name;
	// id of the parent
	private int upid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUpid(int upid) {
		this.upid = upid;
	}
}
