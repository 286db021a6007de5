/*
 * Holds one withdrawal entry: a name, an int amount and a time string, with no logic.
 */
package com.example.mode;

/**
 * 提现明细
 */
public class OutWallet {

	private String name;
	private int money;
	private String time;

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

}
