/*
 * Holds app-wide state for the whole process. onCreate publishes the instance for getInstance and
 * builds the BitmapManager on the same pool that getExecutor hands out, so image loading and other
 * background work share those threads. The logged-in contact, the camera action string and one
 * shared voice player are kept here for any screen to read or replace.
 */
package cn.com.belterix.clover;

import android.app.Application;

import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.model.ContactItem;
import cn.com.belterix.clover.model.TweetItem;

import com.utils.BitmapManager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局应用程序类：登录用户、后台线程池、图片管理
 */
public class AppContext extends Application {

	/**
	 * Set only in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static AppContext instance;
	private ContactItem host;
	private BitmapManager bitmapManager;
	/**
	 * At most three background jobs run at once, and further ones wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private String cameraAction;
	private FleafMediaPlayer<TweetItem> openMediaPlayer = new FleafMediaPlayer<TweetItem>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		bitmapManager = new BitmapManager(executor);
	}

	public static AppContext getInstance() {
		return instance;
	}

	public BitmapManager getBitmapManager() {
		return bitmapManager;
	}

	/**
	 * 当前登录用户；登录不在本代码中，由登录流程调用setHost
	 */
	public ContactItem getHost() {
		return host;
	}

	public void setHost(ContactItem host) {
		this.host = host;
	}

	public Executor getExecutor() {
		return executor;
	}

	/** 全应用共用的一个语音播放器 */
	public FleafMediaPlayer<TweetItem> getOpenMediaPlayer() {
		return openMediaPlayer;
	}

	public String getCameraAction() {
		return cameraAction;
	}

	public void setCameraAction(String cameraAction) {
		this.cameraAction = cameraAction;
	}
}
