/*
 * Checks the header bar wrapper built over the widget_header layout in a bare activity. Tapping
 * either back control finishes the activity unless a registered button listener returns true. A
 * long title is placed right of the back arrow and runs up to the right-hand extras. backFinishes
 * builds a fresh activity for each case, so a finish in one case cannot carry into the next.
 */
package cn.com.belterix.clover.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderViewTest {

	private HeaderView header(Activity activity) {
		// The layout goes on the activity first. HeaderView is then made over that activity, and
		// onCreate(null) wires it.
		activity.setContentView(R.layout.widget_header);
		HeaderView headerView = new HeaderView(activity);
		headerView.onCreate(null);
		return headerView;
	}

	private boolean backFinishes(final Boolean handled, int tapped) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HeaderView headerView = header(activity);
		// The count lives in a one-item array so the anonymous listener can change it.
		final int[] asked = { 0 };
		if (handled != null) {
			headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
				@Override
				public boolean onClick(View v) {
					asked[0]++;
					return handled;
				}
			});
		}
		activity.findViewById(tapped).performClick();
		// With a listener set, each tap asks it exactly once. With none set, nothing is asked and
		// the tap finishes the screen.
		assertEquals(handled == null ? 0 : 1, asked[0]);
		return activity.isFinishing();
	}

	@Test
	public void backArrowAndTextFinishUnlessTheListenerHandlesIt() {
		for (int tapped : new int[] { R.id.widget_header_back, R.id.tv_back }) {
			assertTrue(backFinishes(null, tapped));
			assertTrue(backFinishes(false, tapped));
			assertFalse(backFinishes(true, tapped));
		}
	}

	@Test
	public void longTitleGoesRightOfTheBackArrow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HeaderView headerView = header(activity);
		StringBuilder title = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			title.append('通');
		}
		headerView.getOperateTextView().setVisibility(View.VISIBLE);
		headerView.getOperateTextView().setText("刷新");
		headerView.setTitle(title.toString());
		int[] rules = ((RelativeLayout.LayoutParams) headerView.getTitleTv().getLayoutParams()).getRules();
		// A title too long for the bar gets a RIGHT_OF rule on the back arrow.
		assertEquals(R.id.widget_header_back, rules[RelativeLayout.RIGHT_OF]);
		// with the plus button gone, the extras stay at the right edge and the title runs up to them
		View bar = activity.findViewById(R.id.view_main_title), extras = activity.findViewById(R.id.header_extra_ll);
		// The bar is measured and laid out at exactly 480 × 80, so positions can be compared
		// without a window.
		bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 480, 80);
		assertEquals(480, extras.getRight());
		TextView tv = headerView.getTitleTv();
		assertTrue(headerView.getRivBack().getRight() <= tv.getLeft() && tv.getLeft() < tv.getRight());
		assertEquals(extras.getLeft(), tv.getRight());
		headerView.setTitle("通知");
		// The short title clears the rule. getRules returns the params' own array, so the array
		// taken earlier shows the change.
		assertEquals(0, rules[RelativeLayout.RIGHT_OF]);
		assertEquals("通知", headerView.getTitleTv().getText().toString());
	}
}
