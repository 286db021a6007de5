/*
 * Holds a city's ID, name, its districts and a sort-letters string.
 */
package com.example.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及其下属区县
 */
public class CitysEntity {

	private String ID;
	private String name;
	/**
	 * Starts as an empty list, so callers can read or add districts without a null check, unless
	 * setDistrictEntities has been passed null.
	 */
	private List<DistrictEntity> districtEntities = new ArrayList<DistrictEntity>();
	private String sortLetters;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DistrictEntity> getDistrictEntities() {
		return districtEntities;
	}

	/**
	 * Replaces the list reference itself, so later changes to the caller's list show up here.
	 */
	public void setDistrictEntities(List<DistrictEntity> districtEntities) {
		this.districtEntities = districtEntities;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
