/*
 * Stored chat message record that holds only its id here.
 */
package cn.com.belterix.clover.service.xmpp;

/**
 * 聊天消息记录（表XmppMsg）
 */
public class XmppMsg {
	private int id;
}
