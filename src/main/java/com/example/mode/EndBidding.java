/*
 * Describes one order the coach bid on but lost. It holds the student's image, name, ID, age and
 * sex, the coach's own bid and the final price. It is a Serializable bean, so it can be passed
 * between screens in an Intent extra, and it does no computation.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 竞价失败的订单
 */
@SuppressWarnings("serial")
public class EndBidding implements Serializable {

	private String userImage;
	private String userName;
	private int userID;
	private int userAge;
	private int userSex;
	/**
	 * myBidding and endPrice are both ints, so they compare without parsing. Nothing here requires
	 * endPrice to differ from myBidding.
	 */
	private int myBidding;
	private int endPrice;
	private String viewName;

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserAge() {
		return userAge;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public int getMyBidding() {
		return myBidding;
	}

	public void setMyBidding(int myBidding) {
		this.myBidding = myBidding;
	}

	public int getEndPrice() {
		return endPrice;
	}

	public void setEndPrice(int endPrice) {
		this.endPrice = endPrice;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

}
