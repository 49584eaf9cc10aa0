/*
 * Beans are keyed by getId at the time they are added, so a later bean with the same id replaces
 * the earlier one.
 */
package com.torrevio.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * bean配置集合，按id查找
 */
public class Resource implements Serializable {

	private static final long serialVersionUID = 1L;
	private Map<String, Bean> beans = new HashMap<String, Bean>();

	public void addBean(Bean bean) {
		beans.put(bean.getId(), bean);
	}

	public Bean getBean(String id) {
		// Returns null when no bean has the id.
		return beans.get(id);
	}
}
