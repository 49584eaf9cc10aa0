/*
 * On any version change it drops the Account and XmppMsg tables whatever oldVersion is, so their
 * stored rows are lost.
 */
package com.lidroid.xutils.db;

import cn.com.belterix.clover.entity.Account;
import cn.com.belterix.clover.service.xmpp.XmppMsg;

/**
 * 数据库升级：删掉各实体的表，下次用到时按新的字段重建
 */
public class CommonUpgradeListener implements DbUtils.DbUpgradeListener {

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		db.dropTable(Account.class);
		db.dropTable(XmppMsg.class);
	}
}
