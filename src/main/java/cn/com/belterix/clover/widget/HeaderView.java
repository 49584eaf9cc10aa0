/*
 * Wraps the shared title bar found in an activity's window or in a given root view. onCreate must
 * run first: it looks up every bar view and installs the back handlers, and before it the getters
 * return null. Back taps go to an optional OnButtonClickListener. The page finishes only when no
 * listener is set or the listener returns false, and only when the context is an Activity.
 * setTitle(String) lays the title out by its measured width and by which neighbours are visible,
 * while the ViewType overload lays it out by layout type.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

/**
 * 返回键,标题共用View类
 *
 */
public class HeaderView {
	private TextView tvBack,tvTitle,tvRight;
	private RadioGroup studyRadioGroup;
	private View tvClose,noticeNewIc,tweetNewIc,HomeContainer,homeConversion;
	private TextView optionTv,conversionCounter;
	private RotateImageView rivPlus,rivBack,rivSetting,rivMore,rivPlain;
	private ImageView rivSift,ivMarkStar,searchView;
	private RelativeLayout rlHeadView;
	private RadioGroup homeRadios;
	private Context activity;
	private ViewType viewType;
	private OnButtonClickListener onButtonClickListener;
	private View root;
	int limit;


	
	public RelativeLayout getRlHeadView() {
		return rlHeadView;
	}
	
	public TextView getTvBack() {
		return tvBack;
	}

	public ImageView getSearchView() {
		return searchView;
	}
	
	public TextView getOptionTv() {
		return optionTv;
	}
	
	public View getTvClose() {
		return tvClose;
	}

	public View getNoticeNewMark(){
		return noticeNewIc;
	}
	
	public View getTweetNewMark(){
		return tweetNewIc;
	}
	
	
	public HeaderView(Activity activity,ViewType viewType) {
		this.activity=activity;
		this.viewType=viewType;
		this.root = activity.getWindow().getDecorView();
	}

	public HeaderView(Activity activity) {
		this.activity=activity;
		this.root = activity.getWindow().getDecorView();
	}

	/**
	 * With a bare view the context may not be an Activity, in which case the back handlers never
	 * finish anything.
	 */
	public HeaderView(View root) {
		this.root = root;
		this.activity = root.getContext();
	}
	
	public void onCreate(Bundle savedInstanceState){
		View v = root;
		optionTv = (TextView) v.findViewById(R.id.header_extra_option);
		searchView = (ImageView) v.findViewById(R.id.widget_header_search);
		tvBack = (TextView) v.findViewById(R.id.tv_back);
		tvClose=v.findViewById(R.id.tv_close);
		rivBack = (RotateImageView) v.findViewById(R.id.widget_header_back);
		tvTitle = (TextView) v.findViewById(R.id.widget_header_title);
		rivPlus = (RotateImageView) v.findViewById(R.id.widget_header_plus);
		rivSift = (ImageView) v.findViewById(R.id.widget_header_sift);
		rivPlain=(RotateImageView) v.findViewById(R.id.widget_header_plain);
		rivSetting=(RotateImageView) v.findViewById(R.id.widget_header_setting);
		rivMore=(RotateImageView) v.findViewById(R.id.widget_header_more);
		rlHeadView=(RelativeLayout) v.findViewById(R.id.view_main_title);
		tvRight = (TextView) v.findViewById(R.id.widget_header_tweet_text_operate);
		ivMarkStar = (ImageView) v.findViewById(R.id.widget_header_tweet_img_star);
		studyRadioGroup = (RadioGroup)  v.findViewById(R.id.widget_header_study_group);
		

		// With a listener set, the tap is replayed on rivBack, which asks the listener once, with
		// rivBack.
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onButtonClickListener == null) {
					// Closing the page is the default when no listener is set; rivBack closes it
					// when the listener returns false.
					if (activity instanceof Activity) {
						((Activity) activity).finish();
					}
				} else {
					rivBack.callOnClick();
				}
			}
		});
		
		rivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onButtonClickListener == null
						|| !onButtonClickListener
								.onClick(rivBack)) {
					if (activity instanceof Activity) {
						((Activity) activity).finish();
					}
				}
			}
		});
	}

	public RadioGroup getStudyRadioGroup() {
		return studyRadioGroup;
	}

	/**
	 * Goes through setTitle(String), so an empty string resource leaves the title untouched.
	 */
	public void setTitle(int titleResourceId) {
		setTitle(activity.getString(titleResourceId));
	}
	
	/**
	 * Each case rewrites the text and rules for one layout; MAIN only sets the text, and types
	 * without a case leave the title unchanged.
	 */
	public void setTitle(String title,ViewType v){
		switch (v) {
		case MAIN:
			tvTitle.setText(title);
			break;
		// Keeps the title between the back text and the right-hand operate text.
		case SETTINGS_SON:
			RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
			tvTitle.setText(title);
			param.addRule(RelativeLayout.RIGHT_OF,R.id.tv_back);
			param.addRule(RelativeLayout.LEFT_OF,R.id.widget_header_tweet_text_operate);
			break;
		// Same, but bounded on the right by the plus button.
		case CHAT:
			RelativeLayout.LayoutParams param1=(RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
			tvTitle.setText(title);
			param1.addRule(RelativeLayout.RIGHT_OF,R.id.tv_back);
			param1.addRule(RelativeLayout.LEFT_OF,R.id.widget_header_plus);
			break;
		case COUSRE_ELECTIVE:
			// Full width, with top and bottom margins each equal to the header height plus 20 px.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			Resources rs = activity.getResources();
			int margin = rs.getDimensionPixelSize(R.dimen.widget_header_height) + 20;
			params.setMargins(0, margin, 0, margin);
			tvTitle.setText(title);
			break;
		default:
			break;
		}
	}
	
	public void setTitle(String title){
		// Empty titles are ignored, and so is every call made before onCreate has found the title
		// view.
		if (TextUtils.isEmpty(title) || tvTitle == null) {
			return;
		}
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
		// Measures the title's natural one-line width in the title's own paint to choose among the
		// cases below.
		int width = (int) Layout.getDesiredWidth(title, tvTitle.getPaint());
		int minLimit = activity.getResources().getDimensionPixelSize(R.dimen.max_title_width2);
		// Short titles drop all three rules (an anchor of 0 removes a rule), so the title goes
		// back to the position the layout gives it without them.
		if (width < minLimit) {
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.RIGHT_OF, 0);
			params.addRule(RelativeLayout.LEFT_OF, 0);
		} else {
			if (tvClose.getVisibility() == View.VISIBLE) {
				params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_close);
				params.addRule(RelativeLayout.BELOW);
			} 
			int limit;
			int maxLimit = activity.getResources().getDimensionPixelSize(R.dimen.max_title_width1);
			// The wider limit applies only when the close view is GONE; INVISIBLE counts as
			// present and gets the narrower one.
			if (tvClose.getVisibility() == View.GONE) {
				limit = maxLimit;
			} else {
				limit = minLimit;
			}
			// Over the limit, the title is fitted between the left-side controls and whichever
			// right-side neighbour is showing. For instance, with a min of 100 px, a max of 150 px
			// and the close view gone, a 120 px title skips every branch and keeps its current
			// rules. A 160 px title with the operate text visible goes left of header_extra_ll and
			// right of the back text or back icon.
			if (width > limit && (tvRight.getVisibility() == View.VISIBLE || optionTv.getVisibility() == View.VISIBLE)) {
				params.addRule(RelativeLayout.LEFT_OF, R.id.header_extra_ll);
				if (tvClose.getVisibility() == View.GONE) {
					// Whenever the back text is visible, it is used as the left anchor ahead of
					// the back icon.
					if (tvBack.getVisibility() == View.VISIBLE) {
						params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_back);
					} else {
						params.addRule(RelativeLayout.RIGHT_OF, R.id.widget_header_back);
					}
				}
			} else if (width > limit && tvClose.getVisibility() == View.VISIBLE) {
				params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_close);
			} else if (width > limit) {
				if (tvBack.getVisibility() == View.VISIBLE) {
					params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_back);
				} else {
					params.addRule(RelativeLayout.RIGHT_OF, R.id.widget_header_back);
				}
				if (rivPlus.getVisibility() == View.VISIBLE) {
					params.addRule(RelativeLayout.LEFT_OF, R.id.widget_header_plus);
				}
			}
		}
	}
	
	public void setConversionVisible(){
		if(tvTitle!=null){
			tvTitle.setVisibility(View.GONE);
		}
	}

	public RotateImageView getRivPlus() {
		return rivPlus;
	}

	public ImageView getRivSift() {
		return rivSift;
	}
	
	public RotateImageView getRivBack(){
		return rivBack;
	}
	
	public RotateImageView getRivPlain(){
		return rivPlain;
	}
	
	public TextView getOperateTextView() {
		return tvRight;
	}
	
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
	
	/**
	 * Hides or shows the whole bar; needs onCreate to have run.
	 */
	public void setVisibility(int visibility){
		this.rlHeadView.setVisibility(visibility);
	}
	
	/**
	 * @说明：标题栏按钮点击监听
	 */
	public interface OnButtonClickListener{
		/**
		 * @param v 点击按钮
		 * @return true 表示已处理，不再执行默认的关闭页面
		 */
		public boolean onClick(View v); 

	}

	public RotateImageView getRivSetting() {
		return rivSetting;
	}

	public RotateImageView getRivMore() {
		return rivMore;
	}

	public TextView getTitleTv() {
		return tvTitle;
	}
	
	

}
