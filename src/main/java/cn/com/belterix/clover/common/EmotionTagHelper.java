/*
 * Replaces each known emotion tag with an HTML img element whose src is the tag itself; for
 * example, hi[微笑] becomes hi<img src="[微笑]"/>.
 */
package cn.com.belterix.clover.common;

import cn.com.belterix.clover.R;

import java.util.Map;

/**
 * 表情标签，如[微笑]，换成以标签为src的图片
 */
public class EmotionTagHelper {

	public static final Map<String, Integer> EMOTIONS = Map.of("[微笑]", R.drawable.emotion_smile, "[大哭]", R.drawable.emotion_cry);

	public static String replaceEmotionTag(String text) {
		for (String tag : EMOTIONS.keySet()) {
			text = text.replace(tag, "<img src=\"" + tag + "\"/>");
		}
		return text;
	}
}
