/*
 * Checks that DbManager opens both the clover and chat databases, that upgrading an older clover
 * database empties its accounts, and that clearing a user's records deletes only that user's
 * accounts.
 */
package com.lidroid.xutils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.belterix.clover.entity.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	// one test: DbManager keeps its databases in static fields
	@Test
	public void opensDatabasesAndClearsOneUsersAccounts() throws Exception {
		Context cxt = RuntimeEnvironment.getApplication();
		// an older db_clover.db with an account: the upgrade drops it
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(cxt.getDatabasePath("db_clover.db"), null);
		old.execSQL("CREATE TABLE Account (id, userid)");
		old.execSQL("INSERT INTO Account VALUES (1, 't9')");
		// The old version number makes DbManager's open run its upgrade path on this file.
		old.setVersion(19);
		old.close();

		DbUtils clover = DbManager.getCloverDbUtils(null);
		assertTrue(cxt.getDatabasePath("db_chat.db").exists());
		assertEquals(0, clover.findAll(Account.class).size());

		List<Account> accounts = new ArrayList<Account>();
		// This makes two accounts for t1 and one for s1. Two clears that each match by value leave
		// exactly the s1 row.
		for (String userId : "t1 s1 t1".split(" ")) {
			Account account = new Account();
			account.setUserid(userId);
			accounts.add(account);
		}
		clover.saveAll(accounts);
		DbManager.clearCurUserRecord(cxt, "t1");
		// a value, not SQL
		DbManager.clearCurUserRecord(cxt, "x' OR '1'='1");
		List<Account> left = clover.findAll(Account.class);
		assertEquals(1, left.size());
		assertEquals("s1", left.get(0).getUserid());
	}
}
