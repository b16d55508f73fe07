/*
 * Holds one trip entry as plain String fields, among them its date, start, length, start position
 * and a share link. The accessors keep values exactly as they are given.
 */
package com.renvenix.golo4light.model;

/**
 * A trip of the trip log.
 */
public class MyTravel {
	private String date;
	private String carNo;
	private String startTime;
	private String travelLong;
	private String startAddress;
	/**
	 * The coordinates stay strings. Callers that place the trip on a map must parse lat and lon
	 * and handle null or malformed text.
	 */
	private String lat;
	private String lon;
	private String shareUrl;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTravelLong() {
		return travelLong;
	}

	public void setTravelLong(String travelLong) {
		this.travelLong = travelLong;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
