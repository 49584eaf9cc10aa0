/*
 * Builds server URLs by appending fixed paths to a host string, which must end with a separator.
 * For example, host "h/" and id 7 give "h/avatar/7". The thumbnail URL is the picture URL plus
 * ?thumb=1, and buildFilePath gives the app-specific external Downloads directory.
 */
package cn.com.belterix.clover.manager.utils;

import android.os.Environment;

import cn.com.belterix.clover.AppContext;

import com.media.FoxBitmap;

public class Constants {

	public static String buildAvatarUrl(String host, String id) {
		return host + "avatar/" + id;
	}

	/** 下载文件存放的目录 */
	public static String buildFilePath() {
		return AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
	}

	public static String buildFileUrl(String host, String fileId) {
		return host + "file/" + fileId;
	}

	public static String buildPictureUrl(String host, FoxBitmap bitmap) {
		return host + "picture/" + bitmap.getId();
	}

	public static String buildThumbPictureUrl(String host, FoxBitmap bitmap) {
		return buildPictureUrl(host, bitmap) + "?thumb=1";
	}
}
