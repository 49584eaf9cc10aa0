/*
 * Notice-detail response made of the success envelope plus the notice in data; the accessors read
 * through data, so call them only when data is present.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.clover.album.model.SuccessMessageModel;
import cn.com.belterix.clover.model.TweetItem;

/**
 * 通知详情的应答，成功时data为通知
 */
public class TweetDTO extends SuccessMessageModel {

	private TweetItem data;

	public String getNoticeId() {
		return data.getNoticeId();
	}

	public String getUid() {
		return data.getUid();
	}

	public TweetItem toTweetItem() {
		return data;
	}
}
