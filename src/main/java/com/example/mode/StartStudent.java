/*
 * Holds a student's learning progress for one order, as from get_studyuser_process. It carries
 * name, address, contact, current step, payment status, start time, pickup flag, user ID and order
 * ID. It is a Serializable bean with no logic, so it can be passed in an Intent extra. orderID
 * ties it to a single order, because one student may have several.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 学员的学车进度详情（get_studyuser_process）
 */
@SuppressWarnings("serial")
public class StartStudent implements Serializable {

	private String userName;
	private String address;
	/**
	 * curProcess and payStatus are int codes kept as given and not interpreted here.
	 */
	private int curProcess;
	private String contact;
	private int payStatus;
	private String startTime;
	private int pickUp;
	private int userID;
	private int orderID;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCurProcess(int curProcess) {
		this.curProcess = curProcess;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getPickUp() {
		return pickUp;
	}

	public void setPickUp(int pickUp) {
		this.pickUp = pickUp;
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

}
