/*
 * One entry of the bean configuration: an id, a class name string and an ordered list of Property
 * entries added one at a time.
 */
package com.torrevio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String clazz;
	/**
	 * Starts empty rather than null, and getProperties hands out this live list, so changes made
	 * through it show up here.
	 */
	private List<Property> properties = new ArrayList<Property>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void addProperty(Property property) {
		properties.add(property);
	}
}
