/*
 * Posts a notice receipt through the injected HttpUtils and returns the response body unparsed.
 */
package cn.com.belterix.tweet.service;

import android.content.Context;

import com.tools.HttpUtils;

import java.io.IOException;
import java.util.Map;

/**
 * 通知的服务（beans.xml中的tweetService）
 */
public class TweetService {

	private HttpUtils httpUtils;

	public void setHttpUtils(HttpUtils httpUtils) {
		this.httpUtils = httpUtils;
	}

	/**
	 * 用户mid给通知id发回执，返回服务器的JSON
	 */
	public String receiptNotification(String mid, String id, Context context) throws IOException {
		// Map.of throws NullPointerException if mid or id is null, before any request is sent.
		return httpUtils.post("notice/receipt", Map.of("mid", mid, "id", id));
	}
}
