/*
 * Base for full-width, content-height popups: the constructor builds a focusable PopupWindow from
 * the subclass's getView, and subclasses choose the position in show.
 */
package cn.com.belterix.clover.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 弹出窗口：内容由子类的getView给出，点窗口外面即关闭
 */
public abstract class PopupWindowHelper {
	protected Context mContext;
	protected View parent;
	protected PopupWindow popupWindow;

	public PopupWindowHelper(Context context, View parent) {
		mContext = context;
		this.parent = parent;
		// getView is called from this constructor before subclass fields are initialised, so it
		// must not depend on them.
		popupWindow = new PopupWindow(getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 有背景时点外面才会关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
	}

	public abstract View getView();

	/** 子类决定弹出的位置 */
	public abstract void show();

	public void dismiss() {
		popupWindow.dismiss();
	}
}
