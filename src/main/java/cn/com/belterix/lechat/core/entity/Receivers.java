/*
 * Gson fills both lists by field name from the receivers response, and a list stays null when the
 * JSON lacks its key.
 */
package cn.com.belterix.lechat.core.entity;

import cn.com.belterix.clover.model.ContactItem;

import java.util.List;

/**
 * 用户的联系人：好友和班级
 */
public class Receivers {

	private List<ContactItem> friend;
	private List<ContactItem> clazz;

	public List<ContactItem> getFriend() {
		return friend;
	}

	public List<ContactItem> getClazz() {
		return clazz;
	}
}
