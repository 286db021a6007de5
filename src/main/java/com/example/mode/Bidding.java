/*
 * A Serializable value holder for one bid on an order, with the bidder's profile fields, several
 * IDs, a price and two time strings. It has only accessors and no logic.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 我参与竞价的订单（get_bidding_list）
 */
@SuppressWarnings("serial")
public class Bidding implements Serializable {

	private String viewName;
	private String userImage;
	/**
	 * userDesc and remainTime have setters but no getters, so this class stores them without
	 * exposing them.
	 */
	private String userDesc;
	/**
	 * The user, bidding and order IDs are ints, unlike the string IDs in the entity classes.
	 */
	private int userID;
	private int biddingID;
	/**
	 * The price is held as a whole int, with no fractional part.
	 */
	private int myPrice;
	private String remainTime;
	private int orderID;
	private String orderTime;
	private int age;
	private int sex;

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getBiddingID() {
		return biddingID;
	}

	public void setBiddingID(int biddingID) {
		this.biddingID = biddingID;
	}

	public int getMyPrice() {
		return myPrice;
	}

	public void setMyPrice(int myPrice) {
		this.myPrice = myPrice;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

}
