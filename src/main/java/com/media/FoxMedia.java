/*
 * A serializable description of a downloadable file: its url plus the directory and name it is
 * saved under, combined on demand into a File and a file Uri.
 */
package com.media;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * 可下载的媒体文件：地址，保存的文件名和目录
 */
public class FoxMedia implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;
	private String fileName;
	private String filePath;
	/** 附带的数据，如附件的文件id */
	public Object obj;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * A new File is built on each call. fileName must be set, and a null filePath leaves the name
	 * relative; for example, /a and b.mp3 give /a/b.mp3.
	 */
	public File getFile() {
		return new File(filePath, fileName);
	}

	public Uri getUri() {
		return Uri.fromFile(getFile());
	}
}
