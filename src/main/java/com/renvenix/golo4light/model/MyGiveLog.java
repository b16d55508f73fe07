/*
 * Holds one record of a card passed between two users as a plain bean. The accessors store and
 * return values unchanged, and only id and type are numbers.
 */
package com.renvenix.golo4light.model;

/**
 * A card given or received.
 */
public class MyGiveLog {
	// card id
	private int id;
	// 0 given, else received
	private int type;
	/**
	 * Both names are stored whatever the type is. A reader finds the other party by checking type:
	 * 0 means given, and any other value means received.
	 */
	private String givedName;
	private String receiveName;
	private String title;
	private String timeLine;
	/**
	 * cost is text like the other values, not a number.
	 */
	private String cost;
	private String header;
	// yyyy-MM-dd HH:mm
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGivedName() {
		return givedName;
	}

	public void setGivedName(String givedName) {
		this.givedName = givedName;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimeLine() {
		return timeLine;
	}

	public void setTimeLine(String timeLine) {
		this.timeLine = timeLine;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
