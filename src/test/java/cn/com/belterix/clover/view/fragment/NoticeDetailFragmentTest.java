package cn.com.belterix.clover.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppRule;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.AlbumConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TweetItem;
import cn.com.belterix.clover.view.NoticeClassList;
import cn.com.belterix.clover.view.NoticeDetailView;
import cn.com.belterix.clover.view.PictureView;
import cn.com.belterix.clover.view.TweetNoticeView;
import cn.com.belterix.clover.view.WebPageView;
import cn.com.belterix.clover.widget.LinkTextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.media.FoxBitmap;
import com.tools.FileUtils;
import com.tools.ImageSpanUtils;
import com.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailFragmentTest {

	@Rule
	public AppRule app = new AppRule();
	private ActivityController<NoticeDetailView> controller;

	/** Opens the notices of these ids as the notice list would, once the first page has loaded. */
	private NoticeDetailView open(String user, String... ids) {
		app.signIn(user);
		ArrayList<TweetItem> notices = new ArrayList<TweetItem>();
		for (String id : ids) {
			notices.add(new Gson().fromJson(notice(id), TweetItem.class));
		}
		controller = Robolectric.buildActivity(NoticeDetailView.class, new Intent(RuntimeEnvironment.getApplication(),
				NoticeDetailView.class).putExtra(NoticeDetailView.EXTRA_TWEET_ITEMS, notices)).setup();
		assertTrue(AppRule.await(() -> loaded(page(0))));
		return controller.get();
	}

	private JsonObject notice(String id) {
		for (JsonElement n : app.server.data.getAsJsonArray("notices")) {
			if (n.getAsJsonObject().get("id").getAsString().equals(id)) {
				return n.getAsJsonObject();
			}
		}
		return null;
	}

	private View page(int i) {
		return ((ViewGroup) controller.get().findViewById(R.id.notice_pager)).getChildAt(i);
	}

	private static boolean loaded(View page) {
		return page != null && ((ViewSwitcher) page.findViewById(R.id.view_switcher)).getDisplayedChild() == 1;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int resId(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends ClickableSpan> T[] spans(TextView view, Class<T> type) {
		return ((Spanned) view.getText()).getSpans(0, view.length(), type);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void detailShowsTheNoticeCountsItReadAndReturnsTheReadState() {
		NoticeDetailView activity = open("s1", "m1", "m2");
		assertTrue(AppRule.await(() -> loaded(page(1))));
		View m1 = page(0), m2 = page(1);
		assertEquals("春季运动会通知", text(m1, R.id.item_notice_title));
		assertEquals("陈老师", text(m1, R.id.item_tweet_username));
		assertEquals(DateUtils.getDateToStr(1772505000000L), text(m1, R.id.item_tweet_publish_date));
		// s2 had read it and s1 now has: two of its five receivers
		assertEquals("已读 2/5", text(m1, R.id.tv_readcount));
		assertTrue(notice("m1").getAsJsonArray("read").contains(new JsonPrimitive("s1")));
		TextView words = m1.findViewById(R.id.item_tweet_words);
		assertEquals("各位老师、同学：\n下周五举行春季运动会\uFFFC，请各班报名。详情见运动会安排。", words.getText().toString());
		assertEquals(1, spans(words, LinkTextView.MyURLSpan.class).length);
		assertEquals(R.drawable.notice_school, resId(((ImageView) m1.findViewById(R.id.notice_type)).getDrawable()));
		assertEquals(R.drawable.notice_class, resId(((ImageView) m2.findViewById(R.id.notice_type)).getDrawable()));
		// one slot per picture: three for m1, the first alone for m2
		ViewGroup gallery = m1.findViewById(R.id.item_tweet_pictures), gallery2 = m2.findViewById(R.id.item_tweet_pictures);
		for (int i = 0; i < gallery.getChildCount(); i++) {
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, gallery.getChildAt(i).getVisibility());
			assertEquals(i < 1 ? View.VISIBLE : View.GONE, gallery2.getChildAt(i).getVisibility());
		}
		ViewGroup rows = m1.findViewById(R.id.item_tweet_attachments);
		String[] titles = { "报名表.doc", "往年成绩.xls", "运动会安排", "安全须知.pdf" };
		int[] icons = { R.drawable.icon_file_doc, R.drawable.icon_file_xls, R.drawable.icon_link_green, R.drawable.icon_file_default };
		assertEquals(4, rows.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], text(rows.getChildAt(i), R.id.item_tweet_attachment_title));
			assertEquals(icons[i], resId(rows.getChildAt(i).findViewById(R.id.item_tweet_attachment_icon).getBackground()));
		}
		// the opener gets the notices back, the ones shown marked read
		List<TweetItem> result = (List<TweetItem>) shadowOf(activity).getResultIntent().getSerializableExtra(NoticeDetailView.EXTRA_TWEET_ITEMS);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(2, result.get(0).getReadStatus());
		assertEquals(0, result.get(1).getReadStatus());
		((ViewPager) activity.findViewById(R.id.notice_pager)).setCurrentItem(1);
		assertEquals(2, result.get(1).getReadStatus());
	}
}
