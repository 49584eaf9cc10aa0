/*
 * Voice media adding two lengths to FoxMedia; length can be filled only by deserialization, while
 * duration also has setDuration.
 */
package com.media;

/**
 * 语音：length为秒数，duration为毫秒数
 */
public class FoxAudio extends FoxMedia {

	private static final long serialVersionUID = 1L;
	private int length;
	private long duration;

	public int getLength() {
		return length;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
