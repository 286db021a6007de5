/*
 * Holds one of the coach's students: display name, image, name, ID, age, sex, price and progress
 * status. It is a Serializable bean with no logic, so it can be passed to another screen in an
 * Intent extra. price is an int here, whereas MySuccessStudent and CancelStudent keep their prices
 * as strings.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 我的学员
 */
@SuppressWarnings("serial")
public class Student implements Serializable {

	private String viewName;
	private String userImage;
	private String userName;
	private int userID;
	private int userAge;
	private int userSex;
	private int price;
	/**
	 * processStatus is an int code stored as given, and its values are not interpreted in this
	 * class.
	 */
	private int processStatus;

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

	public String getUserName() {
		return userName;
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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}

}
