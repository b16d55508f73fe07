/*
 * Holds one gift of the gold mall as an int id and string fields for header, title, money,
 * description and the text on how to get it.
 */
package com.renvenix.golo4light.model;

/**
 * A gift of the gold mall.
 */
public class GoldenMall {
	private int id;
	private String header;
	private String title;
	/**
	 * Kept as text, so it must be parsed before any comparison with a gold balance.
	 */
	private String money;
	private String info;
	// how to get it
	private String getInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Named getGetInfo because the field itself is getInfo and the getter adds the usual get
	 * prefix.
	 */
	public String getGetInfo() {
		return getInfo;
	}

	public void setGetInfo(String getInfo) {
		this.getInfo = getInfo;
	}
}
