/*
 * A TextView that shows HTML or emotion-tagged text and makes its links clickable. setLinkText
 * turns the input into spans, then parseLinkText swaps every URLSpan. Ordinary links become
 * MyURLSpan, which offers the click to an optional OnLinkClickListener before opening web, mail or
 * phone handlers. Links ending in .sh or starting with @ become NoLinkSpan, which is coloured but
 * does nothing on click.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.EmotionTagHelper;
import cn.com.belterix.clover.common.LinkHelper;

import com.tools.ImageSpanUtils;
import com.utils.StringUtils;

public class LinkTextView extends TextView{
	
	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LinkTextView(Context context) {
		super(context);
	}
	
	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置文本链接
	 * @param imageSpan 图片实现类
	 * @param linktxt 链接文本
	 */
	public void setLinkText(ImageSpanUtils imageSpan,String linktxt){
		if(StringUtils.isEmpty(linktxt)){
			setText("");
		}else{
			// Raw newlines are turned into break tags so the line breaks survive HTML parsing.
			linktxt = linktxt.replaceAll("\n", "<br/>");
			Spanned span;
			if(imageSpan != null){
				// With an image helper, emotion tags are rewritten first and the helper builds the
				// spans; without one, Html.fromHtml builds them, turning anchor tags into
				// URLSpans.
				linktxt = EmotionTagHelper.replaceEmotionTag(linktxt);
				span = imageSpan.getImageSpan(linktxt);
				setText(span, BufferType.SPANNABLE);
			}else{
				span = Html.fromHtml(linktxt);
				setText(span, BufferType.SPANNABLE);
			}
			parseLinkText();
		}
	}
	
	/**
	 * 解析链接文本
	 */
	public void parseLinkText(){
		CharSequence text = getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spanText = (Spannable) getText();
			URLSpan[] urls = spanText.getSpans(0, end, URLSpan.class);  
			
			// Text without URLSpans is left as it is, including its movement method.
			if(urls.length == 0){
				return;
			}
			
			// The copy keeps the original spans at the same offsets, so positions read from
			// spanText still apply to ss.
			SpannableString ss = new SpannableString(text);
			for (URLSpan url : urls) { 
				if(!isNormalUrl(url)){
					ss.removeSpan(url);
					NoLinkSpan ns = new NoLinkSpan(url.getURL());
					ss.setSpan(ns, spanText.getSpanStart(url), spanText.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
				}else{
					ss.removeSpan(url); 
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
					ss.setSpan(myURLSpan, spanText.getSpanStart(url), spanText.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Clearing and then appending installs ss as the whole text; the LinkMovementMethod is
			// what lets the clickable spans receive taps.
			setText("");
			append(ss);
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 链接点击回调
	 *
	 */
	public interface OnLinkClickListener{
		/**
		 * 链接被点击
		 * @param url 点击的URL
		 * @return true 表示已处理，不再执行默认处理
		 */
		public boolean onLinkClick(String url);
	}
	
	private OnLinkClickListener mLinkClickListener;
	public void setLinkClickListener(OnLinkClickListener linkClickListener) {
		mLinkClickListener = linkClickListener;
	}
	
	/**
	 * 点击事件实现类
	 *
	 */
	public class MyURLSpan extends ClickableSpan{
 
		private String mUrl;
		public MyURLSpan(String url) {
		     mUrl = url;
		}
 
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(getResources().getColor(R.color.link_text_color));
		}
  
		@Override
		public void onClick(View widget) {
			// A listener returning true handles the click alone; otherwise the URL is tried as a
			// web link, then as mailto:, then as tel:, and any other form is ignored.
			if(mLinkClickListener == null || !mLinkClickListener.onLinkClick(mUrl)){
				if(StringUtils.isUrl(mUrl)){
					UIhelper.loadDateWithUrl(getContext(), mUrl, mUrl);
				}else if(mUrl.startsWith("mailto:")){
					LinkHelper linkHelper = new LinkHelper(getContext());
					linkHelper.sendEmail(mUrl);
				}else if(mUrl.startsWith("tel:")){
					LinkHelper linkHelper = new LinkHelper(getContext());
					linkHelper.showTelDialog(mUrl);
				}
			}
		}
	}
	
	/**
	 * url是否为普通url
	 * @param url
	 * @return
	 */
	public boolean isNormalUrl(URLSpan url){
		String urlStr = url.getURL();
		// For example, a URL of @name or run.sh counts as not normal.
		if(urlStr.endsWith(".sh") || urlStr.startsWith("@")){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 非链接点击实现类
	 *
	 */
	public class NoLinkSpan extends ClickableSpan{
		private String text;
		
		public NoLinkSpan(String text){
			this.text = text;
		}

		@Override
		public void onClick(View widget) {
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.rgb(0, 0x60, 0x30));
			ds.setUnderlineText(false);
		}
	}
}
