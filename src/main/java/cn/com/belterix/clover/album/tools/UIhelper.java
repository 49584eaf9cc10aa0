/*
 * Static helpers that start the app's own screens with explicit intents (WebPageView with url,
 * title and an optional JavaScript flag, PictureView with a start index and a picture list),
 * finish an Activity and detect large screens.
 */
package cn.com.belterix.clover.album.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.com.belterix.clover.view.PictureView;
import cn.com.belterix.clover.view.WebPageView;

import com.media.FoxBitmap;

import java.util.ArrayList;
import java.util.List;

public class UIhelper {

	public static void goToWebView(Activity activity, String url, String title) {
		// Delegates with JavaScript enabled.
		goToWebView(activity, url, title, true);
	}

	/**
	 * @param javaScript 页面是否允许运行脚本
	 */
	public static void goToWebView(Activity activity, String url, String title, boolean javaScript) {
		Intent intent = new Intent(activity, WebPageView.class);
		intent.putExtra(WebPageView.EXTRA_URL, url);
		intent.putExtra(WebPageView.EXTRA_TITLE, title);
		intent.putExtra(WebPageView.EXTRA_JAVASCRIPT, javaScript);
		activity.startActivity(intent);
	}

	/**
	 * 在应用内网页打开url；context不是Activity时以新任务打开
	 */
	public static void loadDateWithUrl(Context context, String url, String title) {
		// No JavaScript extra is set here, so WebPageView falls back to its default of true.
		Intent intent = new Intent(context, WebPageView.class);
		intent.putExtra(WebPageView.EXTRA_URL, url);
		intent.putExtra(WebPageView.EXTRA_TITLE, title);
		// A non-Activity context such as the Application needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 大图显示pictures中第index张；type为图片来源（GalleryType），现只有通知图片一种
	 */
	public static void showPicInGallery(Activity activity, int type, int index, List<FoxBitmap> pictures) {
		Intent intent = new Intent(activity, PictureView.class);
		intent.putExtra(PictureView.EXTRA_INDEX, index);
		// Copied into an ArrayList so that the extra is Serializable whatever List the caller
		// passed; PictureView reads it back with getSerializableExtra.
		intent.putExtra(PictureView.EXTRA_PICTURES, new ArrayList<FoxBitmap>(pictures));
		activity.startActivity(intent);
	}

	public static void goBack(Activity activity) {
		activity.finish();
	}

	public static boolean isPad(Context context) {
		// Masks out the size bits of screenLayout, so LARGE and XLARGE count as a pad; for
		// example, NORMAL on a phone returns false.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
