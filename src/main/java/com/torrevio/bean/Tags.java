/*
 * Maps the two kinds of configuration element to their XML tag names, bean and property.
 */
package com.torrevio.bean;

public enum Tags {
	BEAN("bean"), PROPERTY("property");

	private String tag;

	Tags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
