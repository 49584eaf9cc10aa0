/*
 * Drives the contact picker screen against the test server while signed in as a given user. The
 * tests wait for the related contacts to load, read back the rows the adapter renders with their
 * letter headings, and touch the alphabet bar to check where the list moves. They cover picking a
 * contact and returning it as the activity result, the per-user contact cache used on reopen and
 * bypassed by refresh, the empty-list dialog, the unreachable-server toast, and the pinyin sort
 * with its first-letter keys.
 */
package cn.com.belterix.clover.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.AppRule;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.model.ContactItem;

import com.google.gson.Gson;
import com.tools.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupViewTest {

	@Rule
	public AppRule app = new AppRule();

	private GroupView open(String user) {
		app.signIn(user);
		return Robolectric.buildActivity(GroupView.class).setup().get();
	}

	private static boolean loaded(GroupView view) {
		// Both conditions must hold, so the check cannot pass while the adapter is set but the
		// loading image is still showing.
		return view.lvContact.getAdapter() != null && view.ivLoading.getVisibility() == View.GONE;
	}

	/** Rows as the list shows them: "title name" on a letter's first row, else the name. */
	private static String rows(GroupView view) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < view.lvContact.getAdapter().getCount(); i++) {
			// Passing a null convertView asks the adapter for a new row each time, so the rows
			// read here never share a view with the list or with each other.
			View row = view.lvContact.getAdapter().getView(i, null, view.lvContact);
			TextView title = row.findViewById(R.id.item_address_book_group_title);
			rows.append(title.getVisibility() == View.VISIBLE ? title.getText() + " " : "")
					.append(((TextView) row.findViewById(R.id.item_address_book_group_item_name)).getText()).append(',');
		}
		return rows.toString();
	}

	/** Touches the alphabet bar at this letter. */
	private static void touch(GroupView view, int action, char letter) {
		// The bar's height is split into 27 equal bands, and the letter's offset from 'A' picks
		// one, aiming at its middle; for 'Z' on a 540-pixel bar that is 540 × 25.5 / 27 = 510.
		float y = view.qabContact.getHeight() * (letter - 'A' + 0.5f) / 27;
		// The arguments are down time 0, event time now, the action, x = 5 and y, with no meta
		// state. The small x keeps the touch inside the bar's left edge.
		view.qabContact.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
	}

	private static Drawable photo(View row) {
		return ((ImageView) row.findViewById(R.id.item_address_book_group_item_photo)).getDrawable();
	}

	@Test
	public void picksAContactFromTheRelatedOnesInPinyinOrder() {
		GroupView view;
		synchronized (app.server) { // the server answers once the loading image has been seen
			view = open("t1");
			assertEquals(View.VISIBLE, view.ivLoading.getVisibility());
		}
		// Waiting starts only after the lock is let go, so the server's answer can now arrive.
		assertTrue(AppRule.await(() -> loaded(view)));
		// A letter heading appears only on the first row of its group. Rows without one belong to
		// the letter above them.
		assertEquals("A Anna,安琪,B bob,C 陈老师,L 李四,Z 张爸爸,张三,赵六,", rows(view));
		// Eight is the number of rows listed above.
		assertTrue(AppRule.await(() -> app.server.hits("avatar") >= 8));
		// This picks position 4, the first row of the L group; its name is what the result carries
		// back.
		view.lvContact.performItemClick(null, 4, 4);
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		assertEquals("李四", shadowOf(view).getResultIntent().getStringExtra("key_contact_name"));
		assertEquals(2, shadowOf(view).getResultIntent().getIntExtra("status", 0));
		assertTrue(view.isFinishing());
	}

	@Test
	public void reopeningUsesTheCacheAndRefreshAsksTheServerAgain() {
		GroupView first = open("t1");
		// The cache key for t1 must be written before the second open, or that open would also ask
		// the server and the hit count checked below would be 2.
		assertTrue(AppRule.await(() -> loaded(first)
				&& ((CacheUtils) BeanFactoryProxy.getBean("cacheUtilsForContact")).readObject("cache_t1") != null));
		GroupView view = open("t1");
		assertTrue(AppRule.await(() -> loaded(view) && view.qabContact.getHeight() > 0));
		// Only the first open reached the server; the reopen was served from the cache.
		assertEquals(1, app.server.hits("contact/relative"));
		// The server's data is changed in place so that s9 joins class c1 with no photo. A refresh
		// that shows the new S row must have gone to the server, since the cache could not know of
		// it.
		app.server.user("s9").getAsJsonArray("classes").add("c1");
		app.server.user("s9").remove("photo");
		view.findViewById(R.id.widget_header_tweet_text_operate).performClick();
		assertTrue(AppRule.await(() -> rows(view).contains("S 孙九")));
		assertEquals(2, app.server.hits("contact/relative"));
		// the letters follow the list as it is now
		touch(view, MotionEvent.ACTION_DOWN, 'Z');
		// One row now sits ahead of the Z group, so Z starts at 6 here, against 5 in the letter
		// test below.
		assertEquals(6, view.lvContact.getSelectedItemPosition());
		// a reused row of 孙九, who has no photo, keeps the default picture once the row's previous one arrives
		ListAdapter adapter = view.lvContact.getAdapter();
		((ContactItem) adapter.getItem(0)).getPhoto().setId("t1");
		// The row first bound to position 0 starts that photo's load and is then rebound to
		// position 5. A later getView for position 0 builds a new row, and that row is the only
		// one that should get the bitmap.
		View row = adapter.getView(0, null, view.lvContact);
		adapter.getView(5, row, view.lvContact);
		assertTrue(AppRule.await(() -> photo(adapter.getView(0, null, view.lvContact)) instanceof BitmapDrawable));
		// One more idle lets any callback still queued for the reused row run before its picture
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.contact_avatar, shadowOf(photo(row)).getCreatedFromResId());
	}

	@Test
	public void noContactsDialogAndServerDownToast() {
		GroupView view = open("s9");
		assertTrue(AppRule.await(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals(view.getString(R.string.no_contacts),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_message)).getText().toString());
		// The positive button finishes the screen with RESULT_OK and no data intent, unlike a
		// pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		assertNull(shadowOf(view).getResultIntent());
		assertTrue(view.isFinishing());

		// Stopping the server partway through the test makes the next load fail to connect.
		app.server.stop();
		GroupView down = open("t1");
		assertTrue(AppRule.await(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(down.getString(R.string.contact_server_unreachable), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, down.ivLoading.getVisibility());
		// refresh can be tried again
		assertEquals(View.VISIBLE, down.findViewById(R.id.widget_header_tweet_text_operate).getVisibility());
	}

	@Test
	public void pressingALetterShowsItAndMovesTheList() {
		GroupView view = open("t1");
		// The bar must already be laid out, because touch works out y from its height, and a
		// height of 0 would put every letter at y 0.
		assertTrue(AppRule.await(() -> loaded(view) && view.qabContact.getHeight() > 0));
		touch(view, MotionEvent.ACTION_DOWN, 'Z');
		assertEquals("Z", view.tvLetterCard.getText().toString());
		assertEquals(View.VISIBLE, view.tvLetterCard.getVisibility());
		// With the eight rows of the first test, A, A, B, C and L take positions 0 to 4, so the Z
		// group begins at 5.
		assertEquals(5, view.lvContact.getSelectedItemPosition());
		touch(view, MotionEvent.ACTION_UP, 'Z');
		assertEquals(View.GONE, view.tvLetterCard.getVisibility());
	}

	@Test
	public void firstLettersAndOrderComeFromPinyin() {
		List<ContactItem> items = new ArrayList<ContactItem>();
		for (String name : Arrays.asList("赵六", "9号", "bob", "安琪", "Anna", "李四", "@li")) {
			// Gson's lenient parsing accepts the unquoted key and the single quotes. None of these
			// names holds a quote, so each built string stays valid.
			items.add(new Gson().fromJson("{name:'" + name + "'}", ContactItem.class));
		}
		Collections.sort(items, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (ContactItem item : items) {
			order.append(item.getNameFirstPinYin()).append(' ').append(item.getName()).append(',');
		}
		// Latin names take their own lowercase first letter, and Chinese names take the first
		// letter of their pinyin. Names that start with a digit or a symbol get '#' and come last.
		// Within 'a', the comparator puts the Latin name before the Chinese one, even though the
		// input had them the other way round.
		assertEquals("a Anna,a 安琪,b bob,l 李四,z 赵六,# 9号,# @li,", order.toString());
	}
}
