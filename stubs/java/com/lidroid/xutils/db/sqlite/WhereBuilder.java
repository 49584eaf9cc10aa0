package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils' database part: one condition "column op ?", its value bound as a parameter.
 */
public class WhereBuilder {

	public final String sql;
	public final Object[] args;

	private WhereBuilder(String sql, Object value) {
		this.sql = sql;
		this.args = new Object[] { value };
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder(columnName + " " + op + " ?", value);
	}
}
