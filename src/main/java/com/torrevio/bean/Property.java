/*
 * One property of a bean entry: a name plus a ref string and a value string, all plain mutable
 * fields with no check on which of ref and value is set.
 */
package com.torrevio.bean;

import java.io.Serializable;

public class Property implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String ref;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
