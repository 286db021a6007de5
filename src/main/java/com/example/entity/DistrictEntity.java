/*
 * A district with an ID, a name and a checked flag that defaults to false. It is Serializable so
 * lists of districts can travel in intent extras, as with returnlist in EditDateActivity.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * 区县
 */
@SuppressWarnings("serial")
public class DistrictEntity implements Serializable {

	private String ID;
	private String name;
	private boolean checked;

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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
