/*
 * Builds a popup offering file, photo and video choices that drops down below the parent view;
 * getView inflates its content and show anchors it.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

public class ClassFilePopupWindow extends PopupWindowHelper {
	private TextView respondFile;//文件
	private TextView respondPic;//照片
	private TextView respondVideo;//视频
	
	public ClassFilePopupWindow(Context context,View parent){
		
		super(context,parent);
	}
	
	public void hideVideoView(){
		
		// Does nothing until getView has created the views.
		if(respondVideo!=null){
			respondVideo.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView() {
	View v = View.inflate(mContext, R.layout.class_file_popupwindow_layout, null);
	respondFile = (TextView) v.findViewById(R.id.respondFile);
	respondPic = (TextView) v.findViewById(R.id.respondPic);
	respondVideo = (TextView) v.findViewById(R.id.respondVideo);
	View pup_view = v.findViewById(R.id.pup_view);
	// The three choices report clicks straight to the context, so the context must implement
	// View.OnClickListener or this cast throws; it tells them apart by view id.
	respondFile.setOnClickListener((View.OnClickListener) mContext);
	respondPic.setOnClickListener((View.OnClickListener) mContext);
	respondVideo.setOnClickListener((View.OnClickListener) mContext);
	// Tapping the backdrop area closes the popup.
	pup_view.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	});
	return v;
	}

	@Override
	public void show() {
		popupWindow.showAsDropDown(parent);
	}
	
}
