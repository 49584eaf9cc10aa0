/*
 * A voice bar whose play label and delete icon are built in code. bindListener writes the voice
 * length and makes a click on the whole bar toggle the app-wide player. Because the player is
 * shared, clicking the bar whose item is playing stops it, while clicking any other bar starts
 * that bar's item in its place.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.model.TweetItem;

/**
 * 语音条：显示秒数，点击用共用的播放器播放或停止item的语音；删除按钮可隐藏
 */
public class TweetPlayView extends LinearLayout {

	private TextView tvLength;
	private ImageView ivDelete;

	public TweetPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tvLength = new TextView(context);
		tvLength.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_play, 0, 0, 0);
		addView(tvLength);
		ivDelete = new ImageView(context);
		ivDelete.setImageResource(android.R.drawable.ic_delete);
		addView(ivDelete);
	}

	public void setDeleteActionVis(boolean visible) {
		ivDelete.setVisibility(visible ? VISIBLE : GONE);
	}

	public void bindListener(final TweetItem item) {
		// Integer division truncates, so a 2500 ms voice shows 2".
		tvLength.setText(item.getVoice().getDuration() / 1000 + "\"");
		setOnClickListener(v -> {
			FleafMediaPlayer<TweetItem> player = AppContext.getInstance().getOpenMediaPlayer();
			// This compares by identity: the same TweetItem object must be bound, and an equal
			// copy counts as another item and starts playing again.
			if (player.isPlaying() && player.getItem() == item) {
				player.stop();
				return;
			}
			try {
				player.play(item, item.getVoice().getUrl());
			} catch (Exception e) {
				// A failed play leaves the shared player stopped before the warning appears.
				player.stop();
				FoxToast.showWarning(getContext(), R.string.ex_voice_play, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Removes the lambda that holds the bound item, so clicks no longer reach the player until
	 * bindListener is called again.
	 */
	public void unbindListener() {
		setOnClickListener(null);
	}
}
