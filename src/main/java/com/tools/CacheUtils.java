/*
 * Caches Serializable objects as Java-serialized files under the app's files directory, one file
 * per key. saveObject writes, readObject reads back only when isExistDataCache finds the file
 * fresh, and deleteCache removes it. Freshness comes from the file's last-modified time, so every
 * save restarts the timer.
 */
package com.tools;

import android.content.Context;

import cn.com.belterix.clover.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化对象缓存在应用自己的文件目录里；cacheTime为有效毫秒数，0表示一直有效
 */
public class CacheUtils {

	private long cacheTime;
	private Context context;

	/**
	 * bean用：context为空时取当前应用
	 */
	public CacheUtils() {
		this(0L, null);
	}

	public CacheUtils(long cacheTime, Context context) {
		this.cacheTime = cacheTime;
		this.context = context;
	}

	private File getFile(String name) {
		// With no context given, as with the no-argument constructor, the application instance
		// from AppContext supplies the directory.
		return new File((context != null ? context : AppContext.getInstance()).getFilesDir(), name);
	}

	public boolean isExistDataCache(String name) {
		File file = getFile(name);
		// Example: with cacheTime 60000, a file written 90 s ago fails the check, so readObject
		// returns null even though the file remains.
		return file.exists()
				&& (cacheTime <= 0 || System.currentTimeMillis() - file.lastModified() < cacheTime);
	}

	public Object readObject(String name) {
		if (!isExistDataCache(name)) {
			return null;
		}
		// Any read failure, such as a stored form that no longer matches the class, returns null
		// just like a miss.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(name)))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public boolean saveObject(Serializable object, String name) {
		// FileOutputStream truncates the file, so saving under an existing name replaces the
		// earlier object.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(name)))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean deleteCache(String name) {
		// Returns false when the file did not exist or could not be removed.
		return getFile(name).delete();
	}
}
