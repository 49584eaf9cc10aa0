/*
 * Draws 27 labels, A to Z then #, in equal-height slots down the view and maps each touch to the
 * slot under the finger. On down and move it reports the letter and scrolls the list to the
 * position alphaIndexer gives; on up or cancel it reports the release. setOnLetterListener,
 * setListView and setAlphaIndexer must all be called before the first touch, because onTouchEvent
 * uses them without checks.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

/**
 * 侧边字母条：按住字母时通知监听并把列表移到该字母的第一项，松开时通知监听
 */
public class QuickAlphabeticBar extends View {

	public interface OnLetterListener {
		void onLetterPressed(String letter);

		void onLetterReleased(String letter);
	}

	private static final String[] LETTERS = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z #".split(" ");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLetterListener onLetterListener;
	private ListView listView;
	private HashMap<String, Integer> alphaIndexer;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnLetterListener(OnLetterListener onLetterListener) {
		this.onLetterListener = onLetterListener;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * 大写首字母到它第一个联系人位置的映射
	 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each slot is a 27th of the height, and the baseline sits half a slot plus half the text
		// size below the slot top; at height 540, a slot is 20 px.
		float height = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * i + (height + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: at height 540, y 105 gives index 105*27/540 = 5, which is F.
		int index = (int) (event.getY() * LETTERS.length / getHeight());
		// Clamping keeps the letter valid when a drag leaves the bar; y -30 gives index -1, which
		// becomes A.
		String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				onLetterListener.onLetterPressed(letter);
				Integer position = alphaIndexer.get(letter);
				// 没有该字母的联系人时列表不动
				if (position != null) {
					listView.setSelection(position);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onLetterListener.onLetterReleased(letter);
				break;
			default:
				;
		}
		// Returning true consumes every event, so the bar keeps receiving move and up events after
		// a down.
		return true;
	}
}
