/*
 * Wraps one MediaPlayer at a time together with the item it plays: play releases any earlier
 * player, prepares the URL asynchronously and starts once prepared, while completion or stop
 * releases the player and clears the item.
 */
package cn.com.belterix.clover.media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放语音，同时只播放一项item；播完或stop后不再播放
 */
public class FleafMediaPlayer<T> {

	private MediaPlayer player;
	private T item;

	/** 正在播放（含准备中） */
	public boolean isPlaying() {
		return player != null;
	}

	public T getItem() {
		return item;
	}

	/**
	 * 停下正在播的，准备好后播放item的url
	 */
	public void play(T item, String url) throws IOException {
		stop();
		player = new MediaPlayer();
		this.item = item;
		player.setDataSource(url);
		player.setOnPreparedListener(MediaPlayer::start);
		player.setOnCompletionListener(mp -> stop());
		player.prepareAsync();
	}

	public void stop() {
		if (player != null) {
			player.release();
			// Clearing player makes isPlaying false and lets the next play start fresh.
			player = null;
			item = null;
		}
	}
}
