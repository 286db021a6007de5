/*
 * Serializable holder of one school record (numeric school and district IDs, the school name and a
 * sort-letters string) exposed through plain getters and setters, so it can travel inside a Bundle
 * or Intent.
 */
package com.example.entity;

import java.io.Serializable;

public class SchoolEntity implements Serializable {

	private int schoolID, districtID;
	private String schoolName , sortLetters;  //显示数据拼音的首字母

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}

	public int getDistrictID() {
		return districtID;
	}

	public void setDistrictID(int districtID) {
		this.districtID = districtID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

}
