/*
 * A checked exception that carries only a message and no cause, so callers must catch it or
 * declare it.
 */
package cn.com.belterix.exception;

/**
 * 服务器无法应答时抛出，message可直接显示给用户
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}
}
