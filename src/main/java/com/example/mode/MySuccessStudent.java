/*
 * Holds one student who has obtained the licence: IDs, sex, status, age, the coach's bid, the
 * final price, name, image, completion time and display name. It is Serializable, so it can travel
 * in an Intent extra, and it does no processing. Unlike EndBidding, the bid and final price are
 * strings here, so they must be parsed before any arithmetic or comparison.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 已领证的学员
 */
@SuppressWarnings("serial")
public class MySuccessStudent implements Serializable {

	private int userID;
	private int userSex;
	/**
	 * userStatus is an int code that is stored as given and not interpreted here.
	 */
	private int userStatus;
	private int userAge;
	private String myBidding;
	private String endPrice;
	private String userName;
	private String userImage;
	private String compTime;
	private String viewName;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public int getUserAge() {
		return userAge;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public void setMyBidding(String myBidding) {
		this.myBidding = myBidding;
	}

	public String getEndPrice() {
		return endPrice;
	}

	public void setEndPrice(String endPrice) {
		this.endPrice = endPrice;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCompTime() {
		return compTime;
	}

	public void setCompTime(String compTime) {
		this.compTime = compTime;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

}
