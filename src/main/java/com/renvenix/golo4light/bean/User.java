/*
 * Holds the logged-in user's profile as strings with a getter and setter per field, with no
 * validation or derived values.
 */
package com.renvenix.golo4light.bean;

/**
 * The logged-in user (index login and userinfo). Parsed by fastjson.
 */
public class User {
	/**
	 * Kept as a string even where the server sends digits, so compare it as text.
	 */
	private String uid;
	private String username;
	private String nickname;
	private String mobile;
	private String gender;
	// avatar URL
	private String head;
	// money saved so far
	private String savetotal;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * Returned as the server's text; parse it before adding or comparing amounts.
	 */
	public String getSavetotal() {
		return savetotal;
	}

	public void setSavetotal(String savetotal) {
		this.savetotal = savetotal;
	}
}
