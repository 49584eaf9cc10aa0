/*
 * A focusable popup holding one white copy label on a dark gray background, shown below the anchor
 * view; callers attach the click action to the label and can be told when the popup closes.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 长按文本时在其下方弹出的“复制”
 */
public class CopyPopuWindow {

	public interface WindowDismissListener {
		void dismiss();
	}

	private View anchor;
	private TextView tvCopy;
	private PopupWindow popupWindow;

	public CopyPopuWindow(Activity activity, View anchor) {
		this.anchor = anchor;
		tvCopy = new TextView(activity);
		tvCopy.setText(R.string.copy);
		tvCopy.setTextColor(Color.WHITE);
		// Padding is in pixels, not dp, so the label's size varies with screen density.
		tvCopy.setPadding(24, 12, 24, 12);
		// Focusable, so the popup takes key focus and the back key closes it.
		popupWindow = new PopupWindow(tvCopy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点在外面即关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public void setTvOnClickListener(View.OnClickListener listener) {
		tvCopy.setOnClickListener(listener);
	}

	public void setDismissListener(final WindowDismissListener listener) {
		// Adapts the app's listener to PopupWindow's OnDismissListener; it fires on every
		// dismissal, including a touch outside.
		popupWindow.setOnDismissListener(listener::dismiss);
	}

	public void show() {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
