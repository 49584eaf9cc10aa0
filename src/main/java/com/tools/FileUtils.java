/*
 * File helpers: a size formatter and an opener that picks a viewer by MIME type, plus two callback
 * interfaces for download and save progress.
 */
package com.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {

	/** 下载开始时告知总字节数 */
	public interface OnFileDownloadListener {
		void onFileDownloading(long totalLength);
	}

	/** 每存下一块告知这一块的字节数 */
	public interface OnFileSaveListener {
		void onFileSaving(long savingLength);
	}

	/**
	 * 如0B，1023B，1.5KB，3MB
	 */
	public static String formatFileSize(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit is GB: 1536 gives 1.5KB, and
		// 5e12 bytes stays in GB as 4656.61GB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US forces a dot as the decimal separator, and the 0.## pattern drops trailing
		// zeros, so exactly 3 MB prints as 3MB.
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + units[unit];
	}

	/**
	 * 按文件类型（扩展名）用能查看它的应用打开
	 */
	public static void openFile(Uri uri, Context context) throws FileNotFoundException {
		// Only the Uri's path is used, so uri must be a file Uri.
		File file = new File(uri.getPath());
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		String name = file.getName().toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
		// NEW_TASK lets a context that is not an Activity start the viewer; if no app handles the
		// type, startActivity throws the unchecked ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
