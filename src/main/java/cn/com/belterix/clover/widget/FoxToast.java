/*
 * Thin wrappers over Android's Toast: each variant shows the text right away for the given
 * duration, and the resource-id variant first looks up the string through the context.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.widget.Toast;

public class FoxToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showWarning(Context context, int resId, int duration) {
		// resId must name a string resource, or getString throws Resources.NotFoundException
		// before any toast is shown.
		showToast(context, context.getString(resId), duration);
	}

	public static void showWarning(Context context, String text, int duration) {
		showToast(context, text, duration);
	}

	public static void showException(Context context, String text, int duration) {
		showToast(context, text, duration);
	}
}
