/*
 * Stored account record with an id and a user id, where only the user id has accessors.
 */
package cn.com.belterix.clover.entity;

/**
 * 本机保存的账号记录（表Account）
 */
public class Account {
	private int id;
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
