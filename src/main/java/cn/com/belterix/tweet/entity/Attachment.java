/*
 * A serializable notice attachment whose fields are filled from outside, since it has getters
 * only. toFoxMedia hands the attachment's id on in a FoxMedia object.
 */
package cn.com.belterix.tweet.entity;

import com.media.FoxMedia;

import java.io.Serializable;

/**
 * 通知的附件：链接（url）或文件（id）
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		LINK, DOC, PPT, XLS, TXT, ZIP, PDF
	}

	private String id;
	private String text;
	private Type type;
	private String url;

	public String getText() {
		return text;
	}

	public Type getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 文件附件的媒体，obj为文件id
	 */
	public FoxMedia toFoxMedia() {
		// Only obj is set here, so the caller must set the url, file name and path before calling
		// getFile on the result.
		FoxMedia media = new FoxMedia();
		media.obj = id;
		return media;
	}
}
