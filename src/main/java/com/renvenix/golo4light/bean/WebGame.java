package com.renvenix.golo4light.bean;

/**
 * A game that earns gold (game earngold). Parsed by fastjson.
 */
public class WebGame {
	private String name;
	private String imgurl;
	// page URL, already holding a query
	private String weburl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
}
