/*
 * Holds one coming offer as strings with a getter and setter per field, and is Serializable so it
 * can be passed as an extra between screens.
 */
package com.renvenix.golo4light.bean;

import java.io.Serializable;

/**
 * A coming offer of a gas station (sellerinfo advance_activity), filled by MainLogic.decodeCheapSchedule.
 * id is the seller id.
 */
public class CheapSchedule implements Serializable {
	/**
	 * Fixed version id: a stream written by this class still reads back after fields are added,
	 * the new fields coming back null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String oil_name;
	private String sellername;
	/**
	 * Numeric values such as rebate are kept as the server's text and must be parsed by the reader
	 * before any arithmetic.
	 */
	private String rebate;
	private String day;
	private String time;
	private String address;
	// Unix seconds
	private String start_time;
	// Unix seconds
	private String end_time;
	private String img_urls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOil_name() {
		return oil_name;
	}

	public void setOil_name(String oil_name) {
		this.oil_name = oil_name;
	}

	public String getSellername() {
		return sellername;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returned raw; it must be converted from seconds to a date before display.
	 */
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getImg_urls() {
		return img_urls;
	}

	public void setImg_urls(String img_urls) {
		this.img_urls = img_urls;
	}
}
