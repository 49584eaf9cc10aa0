/*
 * Shows a URL from the intent in a WebView inside the app under a header titled from the intent;
 * JavaScript follows the javaScript extra and is on when that extra is absent.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;

/**
 * 应用内网页
 */
public class WebPageView extends BaseActivity {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_JAVASCRIPT = "javaScript";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_web_page);
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		WebView webView = (WebView) findViewById(R.id.web_page_view);
		webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra(EXTRA_JAVASCRIPT, true));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
