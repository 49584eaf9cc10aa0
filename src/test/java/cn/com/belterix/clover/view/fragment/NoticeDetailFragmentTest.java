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
		start(user, ids).start().postCreate(null).resume().visible();
		assertTrue(AppRule.await(() -> loaded(page(0))));
		return controller.get();
	}

	private ActivityController<NoticeDetailView> start(String user, String... ids) {
		app.signIn(user);
		ArrayList<TweetItem> notices = new ArrayList<TweetItem>();
		for (String id : ids) {
			notices.add(new Gson().fromJson(notice(id), TweetItem.class));
		}
		return controller = Robolectric.buildActivity(NoticeDetailView.class, new Intent(RuntimeEnvironment.getApplication(),
				NoticeDetailView.class).putExtra(NoticeDetailView.EXTRA_TWEET_ITEMS, notices)).create();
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

	private static <T> T[] spans(TextView view, Class<T> type) {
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

	@Test
	public void recipientSendsAReceiptAndARefusedOneCanBeSentAgain() {
		List<Object> told = new ArrayList<Object>();
		MsgObservable.getInstance().addObserver((o, message) -> told.add(((android.os.Message) message).what));
		open("s1", "m1");
		TextView button = page(0).findViewById(R.id.recept_button);
		assertEquals("发送回执", button.getText().toString());
		button.performClick();
		assertEquals("正在发送…", button.getText().toString());
		assertFalse(button.isEnabled());
		assertTrue(AppRule.await(() -> button.getText().toString().equals("已回执")));
		assertFalse(button.isEnabled());
		assertTrue(notice("m1").getAsJsonArray("receipts").contains(new JsonPrimitive("s1")));
		assertTrue(told.contains(16384));
		// s2's receipt reaches the server from elsewhere before s2 taps
		open("s2", "m1");
		TextView button2 = page(0).findViewById(R.id.recept_button);
		notice("m1").getAsJsonArray("receipts").add("s2");
		button2.performClick();
		assertTrue(AppRule.await(() -> button2.isEnabled()));
		assertEquals("发送回执", button2.getText().toString());
		assertEquals("已经回执过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletedNoticeShowsTheFailureAndLeavesThePager() {
		start("s1", "m3");
		// the page leaves the pager as it fails: kept as it comes
		List<View> pages = new ArrayList<View>();
		((ViewGroup) controller.get().findViewById(R.id.notice_pager)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				pages.add(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		controller.start().postCreate(null).resume().visible();
		assertTrue(AppRule.await(() -> controller.get().isFinishing()));
		assertEquals(View.VISIBLE, pages.get(0).findViewById(R.id.view_load_fail).getVisibility());
		assertEquals("通知已经被删除", ShadowToast.getTextOfLatestToast());
		ViewPager pager = open("s1", "m3", "m1").findViewById(R.id.notice_pager);
		assertTrue(AppRule.await(() -> pager.getAdapter().getCount() == 1 && loaded(page(0))
				&& text(page(0), R.id.item_notice_title).equals("春季运动会通知")));
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void fileDownloadsOnceWithItsProgressAndOpensByTypeAndLinkOpensThePage() throws Exception {
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("doc", "application/msword");
		open("s1", "m1");
		View page = page(0), box = page.findViewById(R.id.download_box);
		ViewGroup rows = page.findViewById(R.id.item_tweet_attachments);
		rows.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("报名表.doc", text(box, R.id.widget_attachment_download_title));
		assertTrue(AppRule.await(() -> box.getVisibility() == View.GONE));
		byte[] bytes = Files.readAllBytes(new File("stubs/server/files/signup.doc").toPath());
		File file = new File(Constants.buildFilePath(), "报名表.doc");
		assertEquals(new String(bytes, "UTF-8"), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		String size = FileUtils.formatFileSize(bytes.length);
		assertEquals(size + "/" + size, text(box, R.id.widget_attachment_download_rate));
		assertEquals(100, ((ProgressBar) box.findViewById(R.id.widget_attachment_download_pb)).getProgress());
		assertEquals("报名表.doc 下载完成", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) {
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.fromFile(file), view.getData());
			assertEquals("application/msword", view.getType());
			// tapped again, the saved file opens without a download
			rows.getChildAt(0).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals(1, app.server.hits("file"));
		rows.getChildAt(2).performClick();
		Intent web = started();
		assertEquals(WebPageView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/sports", web.getStringExtra(WebPageView.EXTRA_URL));
		assertEquals("运动会安排", web.getStringExtra(WebPageView.EXTRA_TITLE));
	}

	private List<String> rows(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(screen, intent).setup().get();
		ListView listView = list.findViewById(R.id.read_list);
		assertTrue(AppRule.await(() -> listView.getAdapter() != null));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			rows.add((String) listView.getAdapter().getItem(i));
		}
		return rows;
	}

	@Test
	public void teacherOpensTheReadListsAndOthersNothing() {
		open("t1", "m1", "m2");
		assertTrue(AppRule.await(() -> loaded(page(1))));
		page(0).findViewById(R.id.tv_readcount).performClick();
		Intent intent = started();
		assertEquals("n1", intent.getStringExtra("NOTICEID"));
		assertEquals("t2", intent.getStringExtra("UID"));
		assertEquals(List.of("王老师  已读", "李四  已读", "张三  未读", "Anna  未读", "张爸爸  未读"), rows(TweetNoticeView.class, intent));
		// m2 went to two classes, so it has no notice id
		page(1).findViewById(R.id.tv_readcount).performClick();
		intent = started();
		assertEquals("m2", intent.getStringExtra("id"));
		assertEquals("t1", intent.getStringExtra("uid"));
		assertEquals(List.of("三年二班  已读 2/4", "四年一班  已读 1/4"), rows(NoticeClassList.class, intent));
		for (String user : new String[] { "s1", "p1" }) {
			app.signIn(user);
			page(0).findViewById(R.id.tv_readcount).performClick();
			page(1).findViewById(R.id.tv_readcount).performClick();
			assertNull(started());
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void secondPictureOpensLarge() {
		open("s1", "m1");
		((ViewGroup) page(0).findViewById(R.id.item_tweet_pictures)).getChildAt(1).performClick();
		Intent intent = started();
		assertEquals(1, intent.getIntExtra(PictureView.EXTRA_INDEX, -1));
		List<FoxBitmap> pictures = (List<FoxBitmap>) intent.getSerializableExtra(PictureView.EXTRA_PICTURES);
		Activity picture = Robolectric.buildActivity(PictureView.class, intent).setup().get();
		ImageView view = picture.findViewById(R.id.picture_view);
		assertEquals("2/3", text(picture.getWindow().getDecorView(), R.id.widget_header_title));
		assertEquals("http://127.0.0.1:18765/picture/pic2", view.getTag(R.id.image_url));
		assertEquals("pic2", pictures.get(1).getId());
		assertTrue(AppRule.await(() -> view.getDrawable() != null));
	}

	@Test
	public void voicePlaysOnTapAndStopsWhenThePagePauses() {
		String url = "http://127.0.0.1:18765/file/v1";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(12000, 0));
		open("s1", "m1");
		View voice = page(0).findViewById(R.id.view_note_publish_voice_record);
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.item_tweet_voice).getVisibility());
		voice.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(AppContext.getInstance().getOpenMediaPlayer().isPlaying());
		assertEquals(url, AppContext.getInstance().getOpenMediaPlayer().getItem().getVoice().getUrl());
		voice.performClick();
		assertFalse(AppContext.getInstance().getOpenMediaPlayer().isPlaying());
		voice.performClick();
		controller.pause();
		assertFalse(AppContext.getInstance().getOpenMediaPlayer().isPlaying());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressCopiesAndHoldsLinksWhileThePopupShows() {
		open("s1", "m1");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		page(0).findViewById(R.id.item_notice_title).performLongClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().performClick();
		assertEquals("春季运动会通知", clipboard.getText().toString());
		assertFalse(popup.isShowing());
		TextView words = page(0).findViewById(R.id.item_tweet_words);
		words.performLongClick();
		PopupWindow popup2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ClickableSpan link = spans(words, LinkTextView.MyURLSpan.class)[0];
		link.onClick(words);
		assertNull(started());
		popup2.getContentView().performClick();
		assertEquals("各位老师、同学：\n下周五举行春季运动会[微笑]，请各班报名。详情见运动会安排。", clipboard.getText().toString());
		link.onClick(words);
		assertEquals("http://www.example.com/sports", started().getStringExtra(WebPageView.EXTRA_URL));
	}

	@Test
	public void linkTextOpensWebMailAndTelAndLeavesOthers() {
		open("s1", "m2");
		// the page's words without the page's own link handling
		LinkTextView view = page(0).findViewById(R.id.item_tweet_words);
		view.setLinkClickListener(null);
		view.setLinkText(new ImageSpanUtils(), "<a href=\"http://www.example.com\">网站</a>[微笑]<a href=\"mailto:wang@example.com\">邮件</a>"
				+ "<a href=\"tel:01012345678\">电话</a><a href=\"run.sh\">脚本</a><a href=\"@s1\">张三</a>");
		assertEquals("[微笑]", spans(view, ImageSpan.class)[0].getSource());
		ClickableSpan[] links = spans(view, LinkTextView.MyURLSpan.class);
		assertEquals(3, links.length);
		links[0].onClick(view);
		assertEquals(WebPageView.class.getName(), started().getComponent().getClassName());
		links[1].onClick(view);
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:wang@example.com", mail.getDataString());
		links[2].onClick(view);
		assertNull(started());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打 01012345678？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01012345678", call.getDataString());
		for (ClickableSpan inert : spans(view, LinkTextView.NoLinkSpan.class)) {
			inert.onClick(view);
		}
		assertEquals(2, spans(view, LinkTextView.NoLinkSpan.class).length);
		assertNull(started());
	}

	@Test
	public void fileSizesAsText() {
		assertEquals("0B", FileUtils.formatFileSize(0));
		assertEquals("1023B", FileUtils.formatFileSize(1023));
		assertEquals("1.5KB", FileUtils.formatFileSize(1536));
		assertEquals("3MB", FileUtils.formatFileSize(3 * 1024 * 1024));
	}

	@Test
	public void taskSucceedsOnlyWhenNothingFailed() {
		List<String> told = new ArrayList<String>();
		for (final boolean fail : new boolean[] { false, true }) {
			BaseTask<String, String> task = new BaseTask<String, String>() {
				@Override
				protected String doInBackground(String... params) {
					if (fail) {
						publishProgress(new AlbumConnectException("无法连接"));
					}
					return params[0];
				}
			};
			task.setTaskListener(new BaseTask.TaskListener<String>() {
				@Override
				public void onSucess(String result) {
					told.add("ok " + result);
				}

				@Override
				public void onFailed(AlbumConnectException exception) {
					told.add("failed " + exception.getMessage());
				}
			});
			task.execute("a");
			assertTrue(AppRule.await(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED));
		}
		assertEquals(List.of("ok a", "failed 无法连接"), told);
	}

	@Test
	public void receiptRowShowsByNoticeAndViewer() {
		// receipted already (s3), asked but author (t2), not asked (m2)
		View row = open("s3", "m1").findViewById(R.id.recept_layout);
		TextView button = row.findViewById(R.id.recept_button);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals("已回执", button.getText().toString());
		assertFalse(button.isEnabled());
		assertEquals(View.GONE, open("t2", "m1").findViewById(R.id.recept_layout).getVisibility());
		assertEquals(View.GONE, open("s1", "m2").findViewById(R.id.recept_layout).getVisibility());
	}
}
