/*
 * A search bar that inflates its own layout and routes input to an OnQueryTextListener. Typing
 * reaches onTextChanged through the text watcher, which shows or hides the search and clear
 * buttons and reports changed text. The search button, the keyboard search action and Enter all go
 * through onSearchClicked, which hides the keyboard and submits non-empty text. After
 * supportCancel the search button becomes a cancel button, and its listener replaces submission.
 * isShowIme records the last keyboard request, so repeated taps on the field don't queue repeated
 * show requests.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 
 * 搜索 View
 */
public class FleafSearchView extends LinearLayout {

	public interface OnQueryTextListener {

		/**
		 * Called when the user submits a non-empty query, either by the
		 * keyboard search/enter action or by pressing the search button.
		 * 
		 * @param query
		 *            the query text that is to be submitted
		 */
		boolean onQueryTextSubmit(String query);

		/**
		 * Called when the query text is changed.
		 * 
		 * @param newText
		 *            the new content of the query text field.
		 */
		boolean onQueryTextChange(String newText);
	}

	public FleafSearchView(Context context) {
		this(context, null);
	}

	public void setHintText(int resid) {
		mQueryTextView.setHint(resid);
	}

	private View.OnClickListener cancelClickListener;

	/**
	 * Relabels the search button and makes every later search action, including the keyboard one,
	 * call this listener instead of submitting.
	 */
	public void supportCancel(View.OnClickListener cancelListener) {
		cancelClickListener = cancelListener;
		mSearchButton.setText(R.string.cancel);
	}

	private OnQueryTextListener mOnQueryChangeListener;
	private View mClearButton;
	private EditText mQueryTextView;
	private TextView mSearchButton;

	public FleafSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_view, this, true);

		mSearchButton = (TextView) findViewById(R.id.search_button);
		mClearButton = findViewById(R.id.search_clear_button);

		mSearchButton.setOnClickListener(mOnClickListener);
		mClearButton.setOnClickListener(mOnClickListener);

		mQueryTextView = (EditText) findViewById(R.id.search_src_text);
		mQueryTextView.setOnClickListener(mOnClickListener);
		mQueryTextView.addTextChangedListener(mTextWatcher);
		mQueryTextView.setOnEditorActionListener(mEditorActionListener);
	}

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Because && binds tighter than ||, this fires on the search action or on any Enter
			// key event; the null check lets actions that carry no event fall through to false.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				onSearchClicked();
				return true;
			}
			return false;
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			FleafSearchView.this.onTextChanged(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void updateSearchButton(boolean hasText) {
		// Both buttons show only while the field has text and focus is in this view or a child;
		// clearing the text hides them both.
		int visibility = (hasText && hasFocus()) ? VISIBLE : GONE;
		mSearchButton.setVisibility(visibility);
		mClearButton.setVisibility(visibility);
	}

	private final OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mSearchButton) {
				onSearchClicked();
			} else if (v == mClearButton) {
				onClearClicked();
			} else if (v == mQueryTextView) {
				onTextClicked();
			}
		}
	};

	private boolean isShowIme;

	private void onTextClicked() {
		if (!isShowIme) {
			setImeVisibility(true);
		}
	}

	private void onSearchClicked() {
		setImeVisibility(false);

		if (cancelClickListener != null) {
			cancelClickListener.onClick(mSearchButton);
			return;
		}

		// Empty text is not submitted, but the keyboard has already been hidden above.
		String query = mQueryTextView.getText().toString();
		if (mOnQueryChangeListener != null && !TextUtils.isEmpty(query)) {
			mOnQueryChangeListener.onQueryTextSubmit(query);
		}

	}

	private void onClearClicked() {
		// The watcher sees this change too, so the buttons hide and the listener receives an empty
		// string.
		mQueryTextView.setText("");
	}

	private CharSequence mOldQueryText;

	private Runnable mShowImeRunnable = new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(mQueryTextView, 0);
			}
		}
	};

	private void onTextChanged(CharSequence newText) {
		CharSequence text = mQueryTextView.getText();
		updateSearchButton(!TextUtils.isEmpty(text));

		// mOldQueryText starts null, so the first change is always reported; after that only text
		// that differs from the last seen value reaches the listener.
		if (mOnQueryChangeListener != null
				&& !TextUtils.equals(newText, mOldQueryText)) {
			mOnQueryChangeListener.onQueryTextChange(newText.toString());
		}
		mOldQueryText = newText.toString();
	}

	private void setImeVisibility(boolean visible) {
		isShowIme = visible;
		// Showing is posted so it runs after the current event; hiding first removes any pending
		// show, so a queued show can't reopen the keyboard just closed.
		if (visible) {

			post(mShowImeRunnable);
		} else {

			removeCallbacks(mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	public void setOnQueryTextListener(OnQueryTextListener listener) {
		mOnQueryChangeListener = listener;
	}
}
