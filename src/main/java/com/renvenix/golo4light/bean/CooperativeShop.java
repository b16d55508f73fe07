/*
 * Keeps one partner shop's name, address, phone, position and two image URLs as strings, with a
 * getter and setter per field. Being Serializable with a fixed version id, a shop object can be
 * written into an Intent or Bundle and read back whole.
 */
package com.renvenix.golo4light.bean;

import java.io.Serializable;

/**
 * A partner shop (sellerinfo sellers and seller). Parsed by fastjson, and passed between screens.
 */
public class CooperativeShop implements Serializable {
	/**
	 * Fixed version id, so adding a field does not break reading shops written before; the new
	 * field reads back null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String sellername;
	private String address;
	private String tel;
	// latitude
	private String la;
	// longitude
	private String lo;
	// list image URL
	private String thumbimg;
	// detail banner URL
	private String banner_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSellername() {
		return sellername;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Returned as raw text; it must be parsed to a number, and paired with getLo, before use as a
	 * coordinate.
	 */
	public String getLa() {
		return la;
	}

	public void setLa(String la) {
		this.la = la;
	}

	public String getLo() {
		return lo;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

	/**
	 * The thumbnail serves list rows while banner_url serves the detail header, so both may be
	 * needed for one shop.
	 */
	public String getThumbimg() {
		return thumbimg;
	}

	public void setThumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}
}
