/*
 * Holds a province's ID, name and its list of cities. The ID has a setter but no getter, and the
 * city list starts as null.
 */
package com.example.entity;

import java.util.List;

/**
 * 省份及其下属城市
 */
public class CityEntity {

	private String ID;
	private String name;
	private List<CitysEntity> citysEntity;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CitysEntity> getCitysEntity() {
		return citysEntity;
	}

	public void setCitysEntity(List<CitysEntity> citysEntity) {
		this.citysEntity = citysEntity;
	}

}
