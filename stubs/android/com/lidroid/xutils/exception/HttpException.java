// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception.HttpException), which no registry serves:
// handed to RequestCallBack.onFailure on a network error or a non-2xx answer.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
