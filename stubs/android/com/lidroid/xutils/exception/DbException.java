// Stand-in for xUtils 2's DbException (com.lidroid.xutils.exception.DbException), which no registry serves:
// thrown by DbUtils when a database operation fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
