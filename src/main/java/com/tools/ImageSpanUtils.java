/*
 * Converts between stored HTML and display text. The first method turns img tags whose src is a
 * known emotion key into drawables, and the second turns image spans back into their source
 * strings.
 */
package com.tools;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.EmotionTagHelper;

/**
 * 带表情图片的文本
 */
public class ImageSpanUtils {

	/**
	 * html转为Spanned，src为表情标签的图片显示为表情
	 */
	public Spanned getImageSpan(String html) {
		return Html.fromHtml(html, source -> {
			// Only sources listed in EMOTIONS get a drawable; for others the getter returns null
			// and Html falls back to its own handling.
			Integer id = EmotionTagHelper.EMOTIONS.get(source);
			if (id == null) {
				return null;
			}
			Drawable drawable = AppContext.getInstance().getResources().getDrawable(id);
			// Without bounds the span would take up no space and show nothing.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}, null);
	}

	/**
	 * 控件的文本；keepImage为false时表情图片换回表情标签，成为纯文本
	 */
	public CharSequence getImageSpan(TextView textView, boolean keepImage) {
		if (keepImage) {
			// With keepImage, the control's text is returned as it is, spans included.
			return textView.getText();
		}
		SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			// Each span's start and end are read from the builder at the moment of replacement, so
			// offsets shifted by earlier replacements are still correct.
			text.replace(text.getSpanStart(span), text.getSpanEnd(span), span.getSource());
		}
		return text.toString();
	}
}
