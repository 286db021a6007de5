/*
 * Serializable bean carrying one record's address, start time, coach name and four int values,
 * each through a plain get/set pair with no checks.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the ID is computed from the fields and changes if any field
 * is added, removed or renamed.
 */
@SuppressWarnings("serial")
public class Studentdata implements Serializable {
	/**
	 * The fields are capitalized, so the setters assign without this., because the lower-case
	 * parameter never shadows the field.
	 */
	private String Address;
	private String StartTime;
	private int Pickup;
	private String CoachName;
	private int Rate;
	private int PriceLevel;
	private int NowPrice;
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public int getPickup() {
		return Pickup;
	}
	public void setPickup(int pickup) {
		Pickup = pickup;
	}
	public String getCoachName() {
		return CoachName;
	}
	public void setCoachName(String coachName) {
		CoachName = coachName;
	}
	public int getRate() {
		return Rate;
	}
	public void setRate(int rate) {
		Rate = rate;
	}
	public int getPriceLevel() {
		return PriceLevel;
	}
	public void setPriceLevel(int priceLevel) {
		PriceLevel = priceLevel;
	}
	public int getNowPrice() {
		return NowPrice;
	}
	public void setNowPrice(int nowPrice) {
		NowPrice = nowPrice;
	}
	

	

}
