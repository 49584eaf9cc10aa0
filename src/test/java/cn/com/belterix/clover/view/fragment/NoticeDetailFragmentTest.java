/*
 * Exercises the notice detail screen, a pager of notice pages opened with notices taken from the
 * test server's data while signed in as a given user. Helpers find a page, wait for its view
 * switcher to show child 1, and read back the activities, popups, drawables and spans it produces.
 * The tests cover rendered content and read counts, receipts, deleted notices, attachment
 * downloads, the author's read lists, pictures, voice playback, copying by long press, and
 * LinkTextView's link kinds. A few also cover file-size text and BaseTask callbacks. Server data
 * is read and changed directly through app.server.data, so server-side checks see the state the
 * screen's requests left.
 */
package cn.com.belterix.clover.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppRule;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.AlbumConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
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
	/**
	 * Each open replaces this controller, so page() always looks at the newest activity. The voice
	 * test also uses it to pause that activity.
	 */
	private ActivityController<NoticeDetailView> controller;

	/** Opens the notices of these ids as the notice list would, once the first page has loaded. */
	private NoticeDetailView open(String user, String... ids) {
		app.signIn(user);
		ArrayList<TweetItem> notices = new ArrayList<>();
		for (String id : ids) {
			// Each notice is parsed from the server's own JSON object for that id, so an id
			// missing from the data gives null here.
			notices.add(new Gson().fromJson(notice(id), TweetItem.class));
		}
		controller = Robolectric.buildActivity(NoticeDetailView.class, new Intent().putExtra(NoticeDetailView.EXTRA_TWEET_ITEMS, notices)).setup();
		// Only page 0 is awaited. Tests that need later pages wait for those themselves.
		assertTrue(AppRule.await(() -> loaded(page(0))));
		return controller.get();
	}

	private JsonObject notice(String id) {
		// This searches the live array in order and returns the server's own object, so changes
		// made to it are seen by the server.
		for (JsonElement n : app.server.data.getAsJsonArray("notices")) {
			if (n.getAsJsonObject().get("id").getAsString().equals(id)) {
				return n.getAsJsonObject();
			}
		}
		return null;
	}

	private View page(int i) {
		// Only pages the pager has created are its children; past them getChildAt returns null,
		// which loaded() treats as not yet loaded.
		return ((ViewGroup) controller.get().findViewById(R.id.notice_pager)).getChildAt(i);
	}

	private static boolean loaded(View page) {
		// A page counts as loaded only when its switcher shows child 1.
		return page != null && ((ViewSwitcher) page.findViewById(R.id.view_switcher)).getDisplayedChild() == 1;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int res(Drawable drawable) {
		// Drawables are compared by the resource id they were made from.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static Intent started() {
		// Each call takes the oldest start not yet read, or null when there is none, so
		// assertNull(started()) proves that nothing new was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static <T> T[] spans(TextView view, Class<T> type) {
		// This takes every span of the given type across the whole text, and it needs the
		// TextView's text to be Spanned.
		return ((Spanned) view.getText()).getSpans(0, view.length(), type);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void detailShowsTheNoticeAndCountsItRead() {
		NoticeDetailView activity = open("s1", "m1", "m2");
		assertTrue(AppRule.await(() -> loaded(page(1))));
		View m1 = page(0), m2 = page(1);
		assertEquals("春季运动会通知", text(m1, R.id.item_notice_title));
		assertEquals("陈老师", text(m1, R.id.item_tweet_username));
		// The expected date goes through the app's own DateUtils, so the check holds in any time
		// zone.
		assertEquals(DateUtils.getDateToStr(1772505000000L), text(m1, R.id.item_tweet_publish_date));
		// s2 had read it and s1 now has: two of its five receivers
		assertEquals("已读 2/5", text(m1, R.id.tv_readcount));
		// Opening the page added s1 to the notice's read list on the server.
		assertTrue(notice("m1").getAsJsonArray("read").contains(new JsonPrimitive("s1")));
		TextView words = m1.findViewById(R.id.item_tweet_words);
		assertEquals("各班：\n周五开运动会\uFFFC，详见运动会安排。", words.getText().toString());
		assertEquals(1, spans(words, LinkTextView.MyURLSpan.class).length);
		assertEquals(R.drawable.notice_school, res(((ImageView) m1.findViewById(R.id.notice_type)).getDrawable()));
		assertEquals(R.drawable.notice_class, res(((ImageView) m2.findViewById(R.id.notice_type)).getDrawable()));
		// one slot per picture: three for m1, the first alone for m2
		ViewGroup gallery = m1.findViewById(R.id.item_tweet_pictures), gallery2 = m2.findViewById(R.id.item_tweet_pictures);
		// The loop bound comes from m1's gallery, so m2's gallery must have at least as many
		// slots.
		for (int i = 0; i < gallery.getChildCount(); i++) {
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, gallery.getChildAt(i).getVisibility());
			assertEquals(i < 1 ? View.VISIBLE : View.GONE, gallery2.getChildAt(i).getVisibility());
		}
		ViewGroup rows = m1.findViewById(R.id.item_tweet_attachments);
		// The attachments are a doc, an xls, a link and a file of another type, each with its own
		// icon.
		int[] icons = { R.drawable.icon_file_doc, R.drawable.icon_file_xls, R.drawable.icon_link_green, R.drawable.icon_file_default };
		for (int i = 0; i < 4; i++) {
			assertEquals(icons[i], res(rows.getChildAt(i).findViewById(R.id.item_tweet_attachment_icon).getBackground()));
		}
		// the opener gets the notices back, each marked read once shown
		List<TweetItem> result = (List<TweetItem>) shadowOf(activity).getResultIntent().getSerializableExtra(NoticeDetailView.EXTRA_TWEET_ITEMS);
		assertEquals(2, result.get(0).getReadStatus());
		// m2's page is already loaded, yet it stays unread until the pager actually moves to it.
		assertEquals(0, result.get(1).getReadStatus());
		((ViewPager) activity.findViewById(R.id.notice_pager)).setCurrentItem(1);
		assertEquals(2, result.get(1).getReadStatus());
	}

	@Test
	public void receiptIsSentOrRefused() {
		open("s1", "m1");
		TextView button = page(0).findViewById(R.id.recept_button);
		assertEquals("发送回执", button.getText().toString());
		button.performClick();
		// The button is disabled as soon as it is tapped, before the server answers, and stays
		// disabled once the receipt is stored.
		assertFalse(button.isEnabled());
		assertTrue(AppRule.await(() -> button.getText().toString().equals("已回执")));
		assertFalse(button.isEnabled());
		assertTrue(notice("m1").getAsJsonArray("receipts").contains(new JsonPrimitive("s1")));
		// s2's receipt reaches the server from elsewhere before s2 taps
		open("s2", "m1");
		TextView button2 = page(0).findViewById(R.id.recept_button);
		// The receipt is added after the page has loaded, so the page still offers the button. The
		// server refuses the second receipt, and the button comes back enabled with its first
		// text.
		notice("m1").getAsJsonArray("receipts").add("s2");
		button2.performClick();
		assertTrue(AppRule.await(() -> button2.isEnabled()));
		assertEquals("发送回执", button2.getText().toString());
		assertEquals("已经回执过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletedNoticeLeaves() {
		NoticeDetailView activity = open("s1", "m3");
		// With m3 as the only notice, the page shows its load-failure view and a toast, and the
		// screen finishes.
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.view_load_fail).getVisibility());
		assertEquals("通知已经被删除", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// With another notice after m3, the failed page is dropped and the pager keeps only m1.
		ViewPager pager = open("s1", "m3", "m1").findViewById(R.id.notice_pager);
		assertTrue(AppRule.await(() -> pager.getAdapter().getCount() == 1 && loaded(page(0))
				&& text(page(0), R.id.item_notice_title).equals("春季运动会通知")));
	}

	@Test
	public void attachmentsDownloadOrOpen() throws Exception {
		// The doc extension is registered here so the intent that opens the file can carry a type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("doc", "application/msword");
		open("s1", "m1", "m2"); // each page gets its own downloads' callbacks
		View box = page(0).findViewById(R.id.download_box);
		ViewGroup rows = page(0).findViewById(R.id.item_tweet_attachments);
		rows.getChildAt(0).performClick();
		// The progress box shows while the download runs and hides when it ends.
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(AppRule.await(() -> box.getVisibility() == View.GONE));
		// The saved file must match the server's source file byte for byte. The path is relative
		// to the directory the tests run in.
		byte[] bytes = Files.readAllBytes(new File("stubs/server/files/signup.doc").toPath());
		// The file is saved under the attachment's shown name.
		File file = new File(Constants.buildFilePath(), "报名表.doc");
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		String size = FileUtils.formatFileSize(bytes.length);
		// The rate text shows downloaded and total size, and at the end the two are equal.
		assertEquals(size + "/" + size, text(box, R.id.widget_attachment_download_rate));
		// The first pass reads the intent the finished download started, and the second reads the
		// one from tapping the saved file. The tap at the end of the second pass is idled, but its
		// intent is never read.
		for (int i = 0; i < 2; i++) {
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.fromFile(file), view.getData());
			assertEquals("application/msword", view.getType());
			// tapped again, the saved file opens without a download
			rows.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A single file hit proves that the later taps opened the saved copy.
		assertEquals(1, app.server.hits("file"));
		// Row 2 is the link attachment, which opens in the app's web page screen with its URL.
		rows.getChildAt(2).performClick();
		assertEquals("http://www.example.com/sports", started().getStringExtra(WebPageView.EXTRA_URL));
	}

	/** the rows of the read list screen just started */
	private static List<String> rows(Class<? extends Activity> screen) {
		// This takes the next started intent and builds that screen from it, since Robolectric
		// only records starts.
		Intent intent = started();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ListView list = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.read_list);
		assertTrue(AppRule.await(() -> list.getAdapter() != null));
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add((String) list.getItemAtPosition(i));
		}
		return rows;
	}

	@Test
	public void teacherOpensReadLists() {
		open("t1", "m1", "m2");
		assertTrue(AppRule.await(() -> loaded(page(1))));
		page(0).findViewById(R.id.tv_readcount).performClick();
		// Each row is a name and its read state joined by two spaces.
		assertEquals(List.of("王老师  已读", "李四  已读", "张三  未读", "Anna  未读", "张爸爸  未读"), rows(TweetNoticeView.class));
		// m2 went to two classes, so it has no notice id
		page(1).findViewById(R.id.tv_readcount).performClick();
		// Each row is a class and its own read count.
		assertEquals(List.of("三年二班  已读 2/4", "四年一班  已读 1/4"), rows(NoticeClassList.class));
		for (String user : new String[] { "s1", "p1" }) {
			// signIn swaps the signed-in user on pages that are already open, so which users may
			// open the lists is checked at tap time.
			app.signIn(user);
			page(0).findViewById(R.id.tv_readcount).performClick();
			page(1).findViewById(R.id.tv_readcount).performClick();
			assertNull(started());
		}
	}

	@Test
	public void pictureOpensLarge() {
		open("s1", "m1");
		((ViewGroup) page(0).findViewById(R.id.item_tweet_pictures)).getChildAt(1).performClick();
		Activity picture = Robolectric.buildActivity(PictureView.class, started()).setup().get();
		ImageView view = picture.findViewById(R.id.picture_view);
		// The big picture screen keeps the URL it loads as a tag, built from the server host and
		// the picture id.
		assertEquals("http://127.0.0.1:18765/picture/pic2", view.getTag(R.id.image_url));
		assertTrue(AppRule.await(() -> view.getDrawable() != null));
	}

	@Test
	public void voicePlaysUntilPaused() {
		// ShadowMediaPlayer needs media info registered for this data source; here that is a 12000
		// ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18765/file/v1"), new ShadowMediaPlayer.MediaInfo(12000, 0));
		open("s1", "m1");
		// The player is the one held in AppContext.
		FleafMediaPlayer<TweetItem> player = AppContext.getInstance().getOpenMediaPlayer();
		View voice = page(0).findViewById(R.id.view_note_publish_voice_record);
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.item_tweet_voice).getVisibility());
		voice.performClick();
		// Idling lets the player's prepare and start steps run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		// The second tap pauses the player. The third starts it again, and pausing the activity
		// then stops it.
		voice.performClick();
		assertFalse(player.isPlaying());
		voice.performClick();
		controller.pause();
		assertFalse(player.isPlaying());
	}

	@Test
	public void longPressCopies() {
		open("s1", "m1");
		ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
		// A long press shows a popup whose content view is the copy action, and tapping it copies
		// and closes the popup.
		page(0).findViewById(R.id.item_notice_title).performLongClick();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		popup.getContentView().performClick();
		assertEquals("春季运动会通知", clipboard.getText().toString());
		assertFalse(popup.isShowing());
		TextView words = page(0).findViewById(R.id.item_tweet_words);
		words.performLongClick();
		ClickableSpan link = spans(words, LinkTextView.MyURLSpan.class)[0];
		// A link tap just after a long press starts nothing. Once the copy is done, the same link
		// opens normally.
		link.onClick(words);
		assertNull(started());
		popup().getContentView().performClick();
		// The copied text holds the bracketed face code, not the image placeholder.
		assertEquals("各班：\n周五开运动会[微笑]，详见运动会安排。", clipboard.getText().toString());
		link.onClick(words);
		assertEquals("http://www.example.com/sports", started().getStringExtra(WebPageView.EXTRA_URL));
	}

	@Test
	public void linkTextOpensByKind() {
		open("s1", "m2");
		// the page's words without the page's own link handling
		LinkTextView view = page(0).findViewById(R.id.item_tweet_words);
		view.setLinkClickListener(null);
		// Of the five anchors, the web, mail and phone ones become MyURLSpan, and the script href
		// and the @ mention become NoLinkSpan. The bracketed face code becomes an ImageSpan.
		view.setLinkText(new ImageSpanUtils(), "<a href=\"http://www.example.com\">网站</a>[微笑]<a href=\"mailto:wang@example.com\">邮件</a>"
				+ "<a href=\"tel:01012345678\">电话</a><a href=\"run.sh\">脚本</a><a href=\"@s1\">张三</a>");
		assertEquals("[微笑]", spans(view, android.text.style.ImageSpan.class)[0].getSource());
		ClickableSpan[] links = spans(view, LinkTextView.MyURLSpan.class);
		assertEquals(3, links.length);
		links[0].onClick(view);
		assertEquals(WebPageView.class.getName(), started().getComponent().getClassName());
		links[1].onClick(view);
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:wang@example.com", mail.getDataString());
		// A phone link first asks in an AlertDialog. The call intent starts only after the
		// positive button is pressed and the looper idles.
		links[2].onClick(view);
		assertNull(started());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打 01012345678？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01012345678", call.getDataString());
		ClickableSpan[] inert = spans(view, LinkTextView.NoLinkSpan.class);
		assertEquals(2, inert.length);
		// NoLinkSpan taps start nothing.
		inert[0].onClick(view);
		inert[1].onClick(view);
		assertNull(started());
	}

	@Test
	public void fileSizesAsText() {
		// Sizes use base 1024: 1536 = 1.5 × 1024 gives 1.5KB, and a whole 3 × 1024 × 1024 shows as
		// 3MB with no decimal.
		assertEquals("0B", FileUtils.formatFileSize(0));
		assertEquals("1.5KB", FileUtils.formatFileSize(1536));
		assertEquals("3MB", FileUtils.formatFileSize(3 * 1024 * 1024));
	}

	@Test
	public void taskSucceedsUnlessFailed() {
		List<String> told = new ArrayList<>();
		for (String param : new String[] { "a", null }) {
			// A local class is made on each pass so it can add to told, and each task is its own
			// listener.
			class Task extends BaseTask<String, String> implements BaseTask.TaskListener<String> {
				protected String doInBackground(String... params) {
					if (params[0] == null) {
						// Failure is reported by publishing an AlbumConnectException as progress.
						// The task still returns its value afterwards, yet the expected list shows
						// onFailed was called, not onSucess.
						publishProgress(new AlbumConnectException("无法连接"));
					}
					return params[0];
				}

				public void onSucess(String result) {
					told.add("ok " + result);
				}

				public void onFailed(AlbumConnectException exception) {
					told.add(exception.getMessage());
				}
			}
			Task task = new Task();
			task.setTaskListener(task);
			task.execute(param);
			// await idles the main looper, so the task's result callbacks run before it reports
			// FINISHED. Each task ends before the next starts, which fixes the order in told.
			assertTrue(AppRule.await(() -> task.getStatus() == Task.Status.FINISHED));
		}
		assertEquals(List.of("ok a", "无法连接"), told);
	}

	@Test
	public void receiptRowStates() {
		// receipted already (s3), asked but author (t2), not asked (m2)
		View row = open("s3", "m1").findViewById(R.id.recept_layout);
		TextView button = row.findViewById(R.id.recept_button);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals("已回执", button.getText().toString());
		assertFalse(button.isEnabled());
		// m1 asks for receipts, but its author t2 gets no receipt row.
		assertEquals(View.GONE, open("t2", "m1").findViewById(R.id.recept_layout).getVisibility());
		// m2 asks for no receipt, so the row is hidden.
		assertEquals(View.GONE, open("s1", "m2").findViewById(R.id.recept_layout).getVisibility());
	}
}
