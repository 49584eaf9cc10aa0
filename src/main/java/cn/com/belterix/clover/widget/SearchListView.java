/*
 * Everything except the three hook methods comes from ListView, and the only constructor takes
 * attributes, so the view is built from layout XML.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 联系人列表。搜索框不在本代码中：getSearchViewLayout为空，
 * 只供搜索用的setApplication、setResultActivity什么也不做
 */
public class SearchListView extends ListView {

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setApplication(Application application) {
	}

	/**
	 * The result is always null, so a caller that adds it to a layout must check for null first.
	 */
	public View getSearchViewLayout() {
		return null;
	}

	public void setResultActivity(Activity activity, boolean finishOnResult) {
	}
}
