/*
 * Process-wide broadcast hub: sendMessage marks the single instance changed and wraps what and obj
 * in a Message for every registered Observer.
 */
package cn.com.belterix.clover.common;

import android.os.Message;

import java.util.Observable;

/**
 * 应用内消息：把消息码和对象（Message的what和obj）发给各观察者
 */
public class MsgObservable extends Observable {

	private static final MsgObservable instance = new MsgObservable();

	public static MsgObservable getInstance() {
		return instance;
	}

	public void sendMessage(int what, Object obj) {
		// Without setChanged, notifyObservers does nothing.
		setChanged();
		notifyObservers(Message.obtain(null, what, obj));
	}
}
