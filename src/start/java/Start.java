import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppRule;
import cn.com.belterix.clover.model.TweetItem;
import cn.com.belterix.clover.view.NoticeDetailView;

import com.elrazo.multiselectalbum.AlbumActivity;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;

import stub.media.MediaStoreProvider;

/**
 * The start example: under Robolectric (the host here) it starts the school server stand-in,
 * signs in as a user of its data, starts the screen named by -Dscreen the way Android would,
 * waits for its loading and prints what the screen shows.
 * mvn -q test -Dtest=Start -Dscreen=GroupView [-Duser=t1]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Rule
	public AppRule app = new AppRule();

	@Test
	public void show() throws Exception {
		String screen = System.getProperty("screen", "GroupView");
		app.signIn(System.getProperty("user", "t1"));
		Intent intent = new Intent();
		switch (screen) {
		// each screen's intent, as the screen that opens it builds it
		case "AlbumActivity":
			// the device's pictures: the media store stand-in over stubs/media
			ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(new File("stubs/media")));
			intent.setClass(AppContext.getInstance(), AlbumActivity.class);
			break;
		case "NoticeDetailView":
			// the notice list hands over its notices
			ArrayList<TweetItem> notices = new ArrayList<TweetItem>();
			app.server.data.getAsJsonArray("notices").forEach(n -> notices.add(new Gson().fromJson(n, TweetItem.class)));
			intent.putExtra(NoticeDetailView.EXTRA_TWEET_ITEMS, notices);
			// fall through
		default:
			intent.setClassName(AppContext.getInstance(), "cn.com.belterix.clover.view." + screen);
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		AppRule.await(() -> false);
		System.out.println("== " + screen);
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "- row " + i);
				print(list.getAdapter().getView(i, null, list), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
