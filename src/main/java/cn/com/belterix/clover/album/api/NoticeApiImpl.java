/*
 * Thin wrappers that send GET requests for notice data through the shared HttpUtils bean and
 * return the raw response text for callers to parse.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.tools.HttpUtils;

import java.io.IOException;
import java.util.Map;

/**
 * 通知的接口，返回服务器的JSON
 */
public class NoticeApiImpl {

	/**
	 * Fetched from BeanFactoryProxy when this object is built, so every instance shares the one
	 * cached httpUtils bean.
	 */
	private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

	/**
	 * 当前用户看到的通知详情；取过即算已读
	 */
	public String getNoticeDetail(Context context, String id) throws IOException {
		// mid is the logged-in contact's id, so AppContext.setHost must have been called before
		// this.
		return httpUtils.get("notice/detail", Map.of("id", id, "mid", AppContext.getInstance().getHost().getId()));
	}

	/** 已读、未读的人 */
	public String getReadList(String noticeId, String uid) throws IOException {
		return httpUtils.get("notice/reads", Map.of("noticeId", noticeId, "uid", uid));
	}

	/** 各班的阅读人数 */
	public String getClassReadList(String id, String uid) throws IOException {
		return httpUtils.get("notice/classReads", Map.of("id", id, "uid", uid));
	}
}
