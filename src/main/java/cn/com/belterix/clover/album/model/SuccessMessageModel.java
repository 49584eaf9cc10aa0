/*
 * Response envelope with a success flag and a message, which subclasses extend with a payload.
 */
package cn.com.belterix.clover.album.model;

/**
 * 服务器的应答：是否成功及其消息
 */
public class SuccessMessageModel {

	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
