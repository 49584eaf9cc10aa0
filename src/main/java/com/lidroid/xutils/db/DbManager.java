/*
 * Holds two lazily created DbUtils handles, one for chat data and one for the main app data,
 * shared process-wide through static fields. init creates whichever handle is missing, falling
 * back to the application context when given null. It then moves XmppMsg rows from the main
 * database into the chat database when the chat database is at version 1.
 */
package com.lidroid.xutils.db;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.entity.Account;
import cn.com.belterix.clover.service.xmpp.XmppMsg;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class DbManager {

	private static DbUtils chatDbUtils;
	private static DbUtils cloverDbUtils;
	
	public static void init(Context cxt) {
		if(cxt == null)
			cxt = AppContext.getInstance();
		if(chatDbUtils == null) {
			chatDbUtils = DbUtils.create(cxt, "db_chat.db", 4, new CommonUpgradeListener());
		}
		if(cloverDbUtils == null) {
			cloverDbUtils = DbUtils.create(cxt, "db_clover.db", 20, new CommonUpgradeListener());
		}
		doExtraWork();
	}

	private static void doExtraWork() {
		// Stored messages are copied over and their old table dropped only when the chat database
		// reports version 1; a DbException is logged and skipped.
		if(chatDbUtils.getDaoConfig().getDbVersion() == 1) {
			try {
				List<XmppMsg> msgList = cloverDbUtils.findAll(XmppMsg.class);
				if(msgList != null) {
					chatDbUtils.saveAll(msgList);
					cloverDbUtils.dropTable(XmppMsg.class);
				}
			} catch (DbException e) {
				LogUtils.e(e.getMessage());
			}
		}
	}
	
	public static DbUtils getChatDbUtils(Context cxt) {
		if(cxt == null)
			cxt = AppContext.getInstance();
		if(chatDbUtils == null) {
			init(cxt);
		}
		return chatDbUtils;
	}
	public static DbUtils getCloverDbUtils(Context cxt) {
		// A null context is replaced inside init.
		if(cloverDbUtils == null) {
			init(cxt);
		}
		return cloverDbUtils;
	}

	
	public static void clearCurUserRecord(Context cxt,String userId)
			throws DbException {
		DbUtils db = getCloverDbUtils(cxt);
		db.delete(Account.class,
				WhereBuilder.b("userid", "=", userId));
	}
}
