/*
 * Holds one card of the card box, mixing int fields for ids, cost and used with strings for title,
 * images, time and remaining days, plus a flag telling whether it has been reviewed.
 */
package com.renvenix.golo4light.model;

/**
 * A card of the card box.
 */
public class Card {
	private int id;
	private int seller_activity_id;
	private String title;
	/**
	 * Kept as an int, unlike the string amounts of the server beans, so it can be shown or
	 * compared without parsing.
	 */
	private int cost;
	private int used;
	private String header;
	private String customHeader;
	private String time;
	/**
	 * Kept as text, so it is shown as given rather than computed from time.
	 */
	private String surplusDays;
	// reviewed
	private boolean comment;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSeller_activity_id(int seller_activity_id) {
		this.seller_activity_id = seller_activity_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getCustomHeader() {
		return customHeader;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSurplusDays() {
		return surplusDays;
	}

	public void setSurplusDays(String surplusDays) {
		this.surplusDays = surplusDays;
	}

	public boolean isComment() {
		return comment;
	}

	/**
	 * Set to true once the card has been reviewed; it is a plain flag with no other effect in this
	 * class.
	 */
	public void setComment(boolean comment) {
		this.comment = comment;
	}
}
