/*
 * Plain holder for one progress entry: an int current step and two text values, state and tiem,
 * each set and read without checks.
 */
package com.example.mode;

public class ItemStartStudent {
	private int curProcess;
	private String state;
	private String tiem;

	public int getCurProcess() {
		return curProcess;
	}

	public void setCurProcess(int curProcess) {
		this.curProcess = curProcess;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTiem() {
		return tiem;
	}

	public void setTiem(String tiem) {
		this.tiem = tiem;
	}

}
