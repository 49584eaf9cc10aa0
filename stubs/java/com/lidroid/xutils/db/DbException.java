package com.lidroid.xutils.db;

/**
 * Stand-in for xUtils' database part: a failed database operation.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
