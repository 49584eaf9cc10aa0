/*
 * A fresh start and onNewIntent run the same check, so an already running instance can also be
 * closed by sending it a new intent.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.Bundle;

import com.torrevio.view.BaseActivity;

/**
 * 发布笔记页；本代码只用到：带"commond"="finish"打开时关闭
 */
public class NotePubView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCommond(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCommond(intent);
	}

	private void onCommond(Intent intent) {
		// The constant comes first, so a missing extra (null) simply does not match.
		if ("finish".equals(intent.getStringExtra("commond"))) {
			finish();
		}
	}
}
