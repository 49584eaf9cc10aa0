/*
 * Keeps entities in SQLite by reflection: every non-static field becomes a column, and findAll,
 * saveAll and delete each create the table first if it is missing. Unlike xUtils, whose findAll
 * gives null when the entity's table is missing, findAll here creates the table and returns an
 * empty list.
 */
package com.lidroid.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for xUtils' database part, over Android's SQLite: one table per entity class, named
 * after the class, a column for each field, the field "id" as key (0 lets the table number the row).
 * Entity fields are int or String.
 */
public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	public static class DaoConfig {
		private final int dbVersion;

		DaoConfig(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public int getDbVersion() {
			return dbVersion;
		}
	}

	private final DaoConfig daoConfig;
	private SQLiteDatabase db;

	private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
		daoConfig = new DaoConfig(dbVersion);
		new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onConfigure(SQLiteDatabase db) {
				// set before onUpgrade, so the listener can already use this DbUtils
				DbUtils.this.db = db;
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
			}
		}.getWritableDatabase();
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		return new DbUtils(context, dbName, dbVersion, listener);
	}

	public DaoConfig getDaoConfig() {
		return daoConfig;
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	/** Makes the entity's table when it is missing; returns its name. */
	private String table(Class<?> entityType) {
		List<String> columns = new ArrayList<String>();
		for (Field f : columns(entityType)) {
			columns.add(f.getName().equals("id") ? "id INTEGER PRIMARY KEY" : f.getName());
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + entityType.getSimpleName() + " (" + TextUtils.join(", ", columns) + ")");
		return entityType.getSimpleName();
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		try (Cursor cursor = db.query(table(entityType), null, null, null, null, null, null)) {
			List<T> result = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T entity = entityType.getDeclaredConstructor().newInstance();
				for (Field f : columns(entityType)) {
					int i = cursor.getColumnIndexOrThrow(f.getName());
					f.set(entity, f.getType() == int.class ? cursor.getInt(i) : cursor.getString(i));
				}
				result.add(entity);
			}
			return result;
		} catch (ReflectiveOperationException | SQLException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		try {
			for (Object entity : entities) {
				List<String> names = new ArrayList<String>();
				List<Object> values = new ArrayList<Object>();
				for (Field f : columns(entity.getClass())) {
					Object value = f.get(entity);
					names.add(f.getName());
					values.add(f.getName().equals("id") && value.equals(0) ? null : value);
				}
				db.execSQL("INSERT INTO " + table(entity.getClass()) + " (" + TextUtils.join(", ", names) + ") VALUES ("
						+ TextUtils.join(", ", Collections.nCopies(names.size(), "?")) + ")", values.toArray());
			}
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> entityType) {
		db.execSQL("DROP TABLE IF EXISTS " + entityType.getSimpleName());
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			db.execSQL("DELETE FROM " + table(entityType) + " WHERE " + whereBuilder.sql, whereBuilder.args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
}
