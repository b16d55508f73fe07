/*
 * Holds one offer of the find list as plain fields for the list screen: ids and the card count as
 * int, display values such as money, cost, title and time as strings, with no parsing or checks.
 */
package com.renvenix.golo4light.model;

/**
 * An offer of the find list.
 */
public class Baby {
	/**
	 * A plain int with no server text behind it, so no parsing is needed before comparing or
	 * storing it.
	 */
	private int id;
	private String image;
	private String headerSmall;
	private String money;
	private String cost;
	private String title;
	/**
	 * Stored as display text and shown as given, not computed from a timestamp.
	 */
	private String time;
	// 0 when sold out
	private int cardCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public void setHeaderSmall(String headerSmall) {
		this.headerSmall = headerSmall;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returned unchanged; a negative count is not clamped to 0.
	 */
	public int getCardCount() {
		return cardCount;
	}

	public void setCardCount(int cardCount) {
		this.cardCount = cardCount;
	}
}
