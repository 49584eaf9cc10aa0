/*
 * Checked exception that carries only a message, which BaseTask passes to onFailed.
 */
package cn.com.belterix.clover.album;

/**
 * 后台任务失败，message可直接显示给用户
 */
public class AlbumConnectException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlbumConnectException(String message) {
		super(message);
	}
}
