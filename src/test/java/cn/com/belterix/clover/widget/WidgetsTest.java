/*
 * Tests three widgets inside Screen, a minimal activity whose onClick records the last view it was
 * given. FleafSearchView must report each text change, submit only non-empty queries, and, in
 * cancel mode, pass its button tap to the activity. ClassFilePopupWindow must drop down below its
 * anchor, pass item taps to the activity, hide its video item and close on an outside tap.
 * AboutView must open the agreement page at the configured host.
 */
package cn.com.belterix.clover.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.view.WebPageView;

import com.tools.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	public static class Screen extends Activity implements View.OnClickListener {
		/**
		 * This holds the last view given to onClick. Widgets that take the activity as their click
		 * listener report here.
		 */
		View clicked;

		@Override
		public void onClick(View v) {
			clicked = v;
		}
	}

	@Test
	public void searchSubmitsOnlyNonEmptyQueries() {
		Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
		FleafSearchView search = new FleafSearchView(activity);
		activity.setContentView(search);
		final StringBuilder calls = new StringBuilder();
		search.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				calls.append("submit " + query + ";");
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				calls.append("change " + newText + ";");
				return true;
			}
		});
		TextView text = (TextView) search.findViewById(R.id.search_src_text);
		TextView button = (TextView) search.findViewById(R.id.search_button);
		text.requestFocus();
		// With empty text the button submits nothing; the expected string has no entry for this
		// tap.
		button.performClick();
		text.setText("通知");
		assertEquals(View.VISIBLE, button.getVisibility());
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		button.performClick();
		search.findViewById(R.id.search_clear_button).performClick();
		assertEquals("", text.getText().toString());
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Setting the text reports a change. The editor action and the button each submit once,
		// and clearing reports a change to empty. The last editor action, on empty text, submits
		// nothing.
		assertEquals("change 通知;submit 通知;submit 通知;change ;", calls.toString());

		// After supportCancel the button becomes a cancel button. Its tap goes to the activity and
		// submits nothing, so the calls only gain the change to the new text.
		search.supportCancel(activity);
		text.setText("班级");
		button.performClick();
		assertEquals("取消", button.getText().toString());
		assertSame(button, activity.clicked);
		assertTrue(calls.toString().endsWith("change ;change 班级;"));
	}

	@Test
	public void fileMenuDropsDownAndPassesTaps() {
		Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor, new LayoutParams(100, 50));
		ClassFilePopupWindow menu = new ClassFilePopupWindow(activity, anchor);
		menu.show();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View menuView = popup.getContentView();
		// Idling lets the popup lay out before its position is read.
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		menuView.getLocationOnScreen(at);
		// The anchor is 50 pixels tall at the top of the screen, so a top at y 50 means the menu
		// opens just below it.
		assertEquals(50, at[1]);
		for (int id : new int[] { R.id.respondFile, R.id.respondPic, R.id.respondVideo }) {
			menuView.findViewById(id).performClick();
			assertSame(menuView.findViewById(id), activity.clicked);
		}
		menu.hideVideoView();
		assertEquals(View.GONE, menuView.findViewById(R.id.respondVideo).getVisibility());
		// Tapping pup_view dismisses the popup.
		menuView.findViewById(R.id.pup_view).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void aboutOpensTheAgreementPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.view_about);
		// The host comes from the configured httpUtils bean, so the test follows whatever
		// beans.xml sets.
		String host = ((HttpUtils) BeanFactoryProxy.getBean("httpUtils")).getHost();
		new AboutView(activity, host).onCreate(null);
		activity.findViewById(R.id.view_about_useinfo).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPageView.class.getName(), intent.getComponent().getClassName());
		// The agreement page's URL is the host with a fixed path added.
		assertEquals(host + "login/useAndPrivacyAgreement", intent.getStringExtra(WebPageView.EXTRA_URL));
		assertEquals("使用条款和隐私政策", intent.getStringExtra(WebPageView.EXTRA_TITLE));
	}
}
