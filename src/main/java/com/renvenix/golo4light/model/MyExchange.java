/*
 * Holds one exchanged gift as a plain bean: an int id, String fields for the gift, its amounts,
 * the receiver's contact data and delivery, and a boolean flag. The accessors only store and
 * return values, so nothing is checked, trimmed or converted. A field that is never set stays
 * null, 0 or false.
 */
package com.renvenix.golo4light.model;

/**
 * A gift the user exchanged.
 */
public class MyExchange {
	private int id;
	private String time;
	private String name;
	/**
	 * Amounts are kept as text. A caller that needs arithmetic must parse num and total itself and
	 * handle null or non-numeric values.
	 */
	private String num;
	private String total;
	private String recvName;
	private String phone;
	private String address;
	private String title;
	private String info;
	private String express;
	private String header;
	// details shown
	private boolean state_switch;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getRecvName() {
		return recvName;
	}

	public void setRecvName(String recvName) {
		this.recvName = recvName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setState_switch(boolean state_switch) {
		this.state_switch = state_switch;
	}
}
