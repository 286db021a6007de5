/*
 * Holds one income entry of the wallet: name, amount, time, an item code and a display name, with
 * no logic.
 */
package com.example.mode;

/**
 * 入账明细
 */
public class InWallet {

	/**
	 * userID and time are public and also have setters, so callers can write them either way.
	 */
	public String userID;
	private String name;
	/**
	 * money is an int, so any fractional amount has to be handled by whoever fills it.
	 */
	private int money;
	public String time;
	public int xiangmu;
	private String viewName;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getXiangmu() {
		return xiangmu;
	}

	public void setXiangmu(int xiangmu) {
		this.xiangmu = xiangmu;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

}
