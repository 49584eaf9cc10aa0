package cn.com.belterix.clover.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderViewTest {

	private HeaderView header(Activity activity) {
		activity.setContentView(R.layout.widget_header);
		HeaderView headerView = new HeaderView(activity);
		headerView.onCreate(null);
		return headerView;
	}

	private boolean backFinishes(final Boolean handled) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HeaderView headerView = header(activity);
		if (handled != null) {
			headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
				@Override
				public boolean onClick(View v) {
					return handled;
				}
			});
		}
		headerView.getRivBack().performClick();
		return activity.isFinishing();
	}

	@Test
	public void backArrowFinishesUnlessTheListenerHandlesIt() {
		assertTrue(backFinishes(null));
		assertTrue(backFinishes(false));
		assertFalse(backFinishes(true));
	}

	@Test
	public void longTitleGoesRightOfTheBackArrow() {
		HeaderView headerView = header(Robolectric.buildActivity(Activity.class).setup().get());
		StringBuilder title = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			title.append('通');
		}
		headerView.setTitle(title.toString());
		int[] rules = ((RelativeLayout.LayoutParams) headerView.getTitleTv().getLayoutParams()).getRules();
		assertEquals(R.id.widget_header_back, rules[RelativeLayout.RIGHT_OF]);
		headerView.setTitle("通知");
		assertEquals(0, rules[RelativeLayout.RIGHT_OF]);
		assertEquals("通知", headerView.getTitleTv().getText().toString());
	}
}
