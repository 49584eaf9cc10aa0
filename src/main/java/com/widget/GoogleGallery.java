/*
 * A fixed grid of nine ImageViews created in the constructor. Callers hide cells with GONE, and
 * the visible ones are packed in order, three per row. onMeasure gives each visible child a square
 * a third of the width minus the gap and sizes the height to whole rows; onLayout places the cells
 * with the same arithmetic.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 九个图片格，每行三个正方形；隐藏的格不占位
 */
public class GoogleGallery extends ViewGroup {

	private static final int COLUMNS = 3;
	private static final int GAP = 4;

	public GoogleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < COLUMNS * COLUMNS; i++) {
			addView(new ImageView(context));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec size is used whatever its mode, so the gallery needs a bounded width.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 300 gives 96 px square cells, leaving a 4 px gap to the right of and
		// below each one.
		int cell = MeasureSpec.makeMeasureSpec(width / COLUMNS - GAP, MeasureSpec.EXACTLY);
		int shown = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				getChildAt(i).measure(cell, cell);
				shown++;
			}
		}
		// Rounds the visible count up to whole rows: 4 visible cells give 2 rows, 200 px tall at
		// width 300, and no visible cells give a height of 0.
		setMeasuredDimension(width, (shown + COLUMNS - 1) / COLUMNS * (width / COLUMNS));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = getWidth() / COLUMNS;
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// n counts only visible children, so hidden cells leave no holes; with 100 px
				// cells, the fifth visible cell (n=4) sits at x 100, y 100.
				int x = n % COLUMNS * cell, y = n / COLUMNS * cell;
				child.layout(x, y, x + cell - GAP, y + cell - GAP);
				n++;
			}
		}
	}
}
