/*
 * Serializable notice as the current user sees it: content, sender, pictures, voice and
 * attachments, plus read counts and the user's read and receipt state, with only readStatus and
 * voice changeable after creation.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.tweet.entity.Attachment;

import com.media.FoxAudio;
import com.media.FoxBitmap;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 一条通知，及当前用户看到的阅读、回执状态
 */
public class TweetItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String noticeId;
	/** 发布者id */
	private String uid;
	private String owenerName;
	private String title;
	private String words;
	/** school 或 class */
	private String type;
	/**
	 * Milliseconds since the epoch; getCreateDate wraps it in a new Date on each call, so callers
	 * may change the result without affecting this item.
	 */
	private long createDate;
	private boolean hasSent;
	private int readCount;
	private int notReadCount;
	/** 2为已读 */
	private int readStatus;
	/** 1为需要回执 */
	private int receipt;
	/** 1为未回执，2为已回执 */
	private int receiptStatus;
	private List<FoxBitmap> pictures;
	private FoxAudio voice;
	private List<Attachment> attachments;

	public String getId() {
		return id;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public String getUid() {
		return uid;
	}

	public String getOwenerName() {
		return owenerName;
	}

	public String getTitle() {
		return title;
	}

	public String getWords() {
		return words;
	}

	public String getType() {
		return type;
	}

	public Date getCreateDate() {
		return new Date(createDate);
	}

	public boolean isHasSent() {
		return hasSent;
	}

	public int getReadCount() {
		return readCount;
	}

	public int getNotReadCount() {
		return notReadCount;
	}

	public int getReadStatus() {
		return readStatus;
	}

	/**
	 * Lets a screen mark the notice as read on the client (2); NoticeDetailView returns its item
	 * list as the Activity result.
	 */
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getReceipt() {
		return receipt;
	}

	public int getReceiptStatus() {
		return receiptStatus;
	}

	public List<FoxBitmap> getPictures() {
		return pictures;
	}

	public FoxAudio getVoice() {
		return voice;
	}

	public void setVoice(FoxAudio voice) {
		this.voice = voice;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}
}
