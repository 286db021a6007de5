/*
 * Holds one new-student order from get_new_studyuser_list. StudentDataActivity reads it from the
 * extra recommend when intent is 1, taking userID, orderID, userImage, viewName, sex and age from
 * it. There a sex of 1 is shown as male and any other value as female. userImage is a path that
 * gets appended to Config.imageurl.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 一条新学员订单（get_new_studyuser_list）
 */
@SuppressWarnings("serial")
public class Recommend implements Serializable {

	private int age;
	/**
	 * coachNum is an int count stored as given.
	 */
	private int coachNum;
	private String userName;
	/**
	 * remainTime is an int whose unit is not stated in this class.
	 */
	private int remainTime;
	private int sex;
	private String userDesc;
	private String userImage;
	private int userID;
	private int orderID;
	private String orderTime;
	private String viewName;

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getCoachNum() {
		return coachNum;
	}

	public void setCoachNum(int coachNum) {
		this.coachNum = coachNum;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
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

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

}
