/*
 * Holds one student whose order was cancelled. It is a serializable bean of private fields with
 * accessors and no logic of its own, so an instance can be carried in an Intent or Bundle extra
 * between screens. Times and the price are kept as strings exactly as given. Age, sex, pickup,
 * status and reason ID are plain ints whose codes are not interpreted here.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 已取消订单的学员
 */
@SuppressWarnings("serial")
public class CancelStudent implements Serializable {

	private String userName;
	private int age;
	private int sex;
	private int status;
	private int pickUp;
	private String headImage;
	private String contact;
	private String address;
	/**
	 * reason holds the text and reasonID the numeric ID. They are set independently, so nothing in
	 * this class keeps the two consistent.
	 */
	private String reason;
	private String time;
	private String price;
	private int reasonID;
	/**
	 * cancelTime is a separate string from time, and neither is parsed or validated here.
	 */
	private String cancelTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPickUp() {
		return pickUp;
	}

	public void setPickUp(int pickUp) {
		this.pickUp = pickUp;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getReasonID() {
		return reasonID;
	}

	public void setReasonID(int reasonID) {
		this.reasonID = reasonID;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

}
