/*
 * Pairs an int check status with the text time of that operation; User.statelist holds a list of
 * these.
 */
package com.example.mode;

public class State {
	
	private int checkStatus;
	
	private String operTime;

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

}
