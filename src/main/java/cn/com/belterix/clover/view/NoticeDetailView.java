/*
 * Pages through the notices passed in the intent, one NoticeDetailFragment per page, starting at
 * the given position. The adapter sets the primary page's visible hint to true and rebuilds every
 * page after a data change, so a deleted notice drops out and later pages shift, while deleting
 * the only notice closes the screen. refresh sets the current list as the Activity result.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.model.TweetItem;
import cn.com.belterix.clover.view.fragment.NoticeDetailFragment;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;

/**
 * 通知详情：左右翻看打开者给的通知，从第position条起；结果为这些通知及其阅读状态
 */
public class NoticeDetailView extends BaseActivity implements NoticeDetailFragment.NoticeDeletedCallBack {

	/**
	 * The items extra must hold an ArrayList of TweetItem, and refresh returns the same list under
	 * this key.
	 */
	public static final String EXTRA_TWEET_ITEMS = "tweet_items";
	public static final String EXTRA_POSITION = "position";

	private ArrayList<TweetItem> items;
	private ViewPager viewPager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_notice_detail);
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.notice_detail);
		items = (ArrayList<TweetItem>) getIntent().getSerializableExtra(EXTRA_TWEET_ITEMS);
		viewPager = (ViewPager) findViewById(R.id.notice_pager);
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Each page gets this Activity as its deletion callback.
				return NoticeDetailFragment.newInstance(items.get(position), NoticeDetailView.this);
			}

			@Override
			public int getCount() {
				return items.size();
			}

			// r7的适配器不告诉页面它在前面：每次排布都告诉前面的页，页面建好后即记为已读
			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
				if (object != null) {
					((Fragment) object).setUserVisibleHint(true);
				}
			}

			// 删除通知后各页按新位置重建
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the ViewPager destroy and recreate each page on
				// notifyDataSetChanged; for example, after deleting page 1 of 3 the pages show old
				// items 0 and 2.
				return POSITION_NONE;
			}
		});
		// A missing position opens the first notice.
		viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
	}

	public void refresh() {
		// Passes back the list itself, including any deletions made on this screen.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_TWEET_ITEMS, items));
	}

	@Override
	public void onDeleted(final TweetItem deletedItem) {
		// 页面告知后还要用到activity（提示），稍后再去掉它；最后一条不必去掉，关闭即可
		viewPager.post(() -> {
			if (items.size() == 1) {
				finish();
			} else {
				// remove relies on TweetItem equality, which is identity because equals is not
				// overridden, so the exact instance from items must be passed.
				items.remove(deletedItem);
				viewPager.getAdapter().notifyDataSetChanged();
			}
		});
	}
}
