/*
 * Drives the album screen under Robolectric against a stub media store built from the folders
 * under stubs/media. The tests check which folders are listed and in what order, how ticks made in
 * the picture grid come back to the folder list, the nine-picture limit, and the ways out of the
 * screen. Each test opens albums through open, which swaps in a fresh media provider and camera
 * action before building the activity. Tests move between screens through the intents that tap and
 * the Robolectric shadows capture.
 */
package com.elrazo.multiselectalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppRule;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.view.NotePubView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import stub.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	/**
	 * The path is relative to the working directory. Each sub-folder is one bucket for
	 * MediaStoreProvider; .mp4 files count as videos and all other files as images.
	 */
	private static final File MEDIA = new File("stubs/media");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void dates() {
		// the Screenshots folder holds the newest picture
		String[] files = { "Camera/IMG_1.png", "Camera/IMG_2.png", "Camera/IMG_3.png", "Screenshots/shot.png" };
		for (int i = 0; i < files.length; i++) {
			// Times step by one minute in array order, so shot.png is newest at base + 180000 ms
			// and IMG_1 oldest at base + 0. The provider reports these times in seconds.
			new File(MEDIA, files[i]).setLastModified(1600000000000L + i * 60000);
		}
	}

	/**
	 * Each call registers a new provider over media and replaces the camera action on the
	 * AppContext singleton. A test that opens several albums therefore sees only the folder and
	 * action of its latest call.
	 */
	private AlbumActivity open(File media, String cameraAction, Intent intent) {
		ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(media));
		AppContext.getInstance().setCameraAction(cameraAction);
		return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(View cell) {
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.image)).getDrawable()).getBitmap();
	}

	/**
	 * Only a tap in an AlbumActivity is expected to start an activity for result. Taps in
	 * ImageGridActivity only tick items, so null comes back for them and the tests ignore it.
	 */
	private static Intent tap(Activity activity, int position) {
		((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		return activity instanceof AlbumActivity ? shadowOf(activity).getNextStartedActivityForResult().intent : null;
	}

	@Test
	public void showsImageFoldersNewestFirstOrVideoFolders() {
		// the covers wait for the background threads, all held here
		CompletableFuture<?> hold = new CompletableFuture<>();
		for (int i = 0; i < 3; i++) {
			// Each task blocks on hold until it is completed, which keeps the cover loads queued
			// behind these tasks from running.
			AppContext.getInstance().getExecutor().execute(hold::join);
		}
		AlbumActivity album = open(MEDIA, null, new Intent());
		assertEquals("相册", text(album.getWindow().getDecorView(), R.id.widget_header_title));
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals(2, grid.getCount());
		// Screenshots comes first because its one picture is newer than every Camera picture.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Screenshots", text(cell, R.id.name));
		assertEquals("1", text(cell, R.id.count));
		// Until the covers load, the cell shows the shared placeholder bitmap.
		assertSame(AlbumActivity.bitmap, bitmap(cell));
		hold.complete(null);
		// Completing hold frees the executor. AppRule.await then checks until the loaded cover,
		// expected to be 4 pixels wide, has replaced the placeholder.
		assertTrue(AppRule.await(() -> bitmap(cell).getWidth() == 4));
		View next = grid.getAdapter().getView(1, null, grid);
		assertEquals("Camera", text(next, R.id.name));
		assertEquals("3", text(next, R.id.count));

		album = open(MEDIA, "chat_video", new Intent("chat_video"));
		assertEquals("视频", text(album.getWindow().getDecorView(), R.id.widget_header_title));
		grid = (GridView) album.findViewById(R.id.gridview);
		// Only Movies holds .mp4 files, so the video list has one folder.
		assertEquals(1, grid.getCount());
		assertEquals("Movies", text(grid.getAdapter().getView(0, null, grid), R.id.name));
	}

	@Test
	public void ticksImagesOfAFolderAndCountsThemForTheNext() {
		AlbumActivity album = open(MEDIA, null, new Intent());
		// Position 1 is Camera in newest-first order, so the grid gets Camera's three items and a
		// count of zero earlier ticks.
		Intent camera = tap(album, 1);
		assertEquals(ImageGridActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(3, ((List<?>) camera.getSerializableExtra(AlbumActivity.EXTRA_IMAGE_LIST)).size());
		assertEquals(0, camera.getIntExtra(AlbumActivity.EXTRA_SELECTED_SUM, -1));

		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, camera).setup().get();
		tap(grid, 0);
		tap(grid, 2);
		// The bt button ends the grid with RESULT_OK, the tick count, and the list carrying each
		// item's isSelected flag.
		grid.findViewById(R.id.bt).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		Intent data = shadowOf(grid).getResultIntent();
		assertEquals(2, data.getIntExtra(AlbumActivity.EXTRA_SELECTED_COUNT, 0));
		List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra(AlbumActivity.EXTRA_IMAGE_LIST);
		assertTrue(items.get(0).isSelected && !items.get(1).isSelected && items.get(2).isSelected);

		// Handing the grid's result back stores the two ticks on the Camera bucket. The next
		// folder opened is told that two pictures are already chosen.
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, data);
		GridView folders = (GridView) album.findViewById(R.id.gridview);
		assertEquals(2, ((ImageBucket) folders.getAdapter().getItem(1)).selectedCount);
		assertEquals(2, tap(album, 0).getIntExtra(AlbumActivity.EXTRA_SELECTED_SUM, -1));
	}

	@Test
	public void refusesATickPastNinePictures() {
		// 7 pictures chosen before the album opened
		Intent camera = tap(open(MEDIA, null, new Intent().putExtra("key_group_pub_number", 7)), 1);
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, camera).setup().get();
		// The assertions read the item list from the intent the grid was built with, and the
		// grid's ticks change those same items.
		List<ImageItem> items = (List<ImageItem>) camera.getSerializableExtra(AlbumActivity.EXTRA_IMAGE_LIST);
		tap(grid, 0);
		tap(grid, 1);
		tap(grid, 2);
		assertFalse(items.get(2).isSelected);
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		// unticking frees a place
		tap(grid, 1);
		tap(grid, 2);
		assertTrue(items.get(2).isSelected);
		// Only the refused tick showed a toast; unticking to eight and ticking again to nine
		// showed none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void leavesToTheNoteScreenOrClosesOrWarnsWhenEmpty() {
		// With the start_from_note action, the header back button does not just close the album.
		// It sends the note screen a finish command, with FLAG_ACTIVITY_CLEAR_TOP as the only
		// flag.
		AlbumActivity album = open(MEDIA, "start_from_note", new Intent());
		album.findViewById(R.id.widget_header_back).performClick();
		Intent note = shadowOf(album).getNextStartedActivity();
		assertEquals(NotePubView.class.getName(), note.getComponent().getClassName());
		assertEquals("finish", note.getStringExtra("commond"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, note.getFlags());
		// the open note screen gets it and closes
		assertTrue(Robolectric.buildActivity(NotePubView.class).setup().newIntent(note).get().isFinishing());

		// Without that action, both the back key and the header back button simply finish the
		// album.
		album = open(MEDIA, null, new Intent());
		album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(album.isFinishing());
		album = open(MEDIA, null, new Intent());
		album.findViewById(R.id.widget_header_back).performClick();
		assertTrue(album.isFinishing());

		// The empty temporary folder has no sub-folders, so the provider returns no rows. The
		// album then warns with a toast and finishes.
		album = open(tmp.getRoot(), null, new Intent());
		assertEquals("没有找到图片，请检查存储卡", ShadowToast.getTextOfLatestToast());
		assertTrue(album.isFinishing());
	}
}
