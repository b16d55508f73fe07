/*
 * Holds one offer comment for display as four strings: user name, time, content and header image,
 * none parsed or checked.
 */
package com.renvenix.golo4light.model;

/**
 * A comment on an offer.
 */
public class CheapInfoComment {
	private String userName;
	private String time;
	private String content;
	private String header;

	public String getUserName() {
		return userName;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stored as already formatted text; nothing here converts a timestamp.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
