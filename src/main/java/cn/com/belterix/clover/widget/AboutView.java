/*
 * Wires the about screen's terms-of-use entry: onCreate finds the text view in the host activity's
 * current layout, and a tap opens an in-app web page at the base address plus the agreement path,
 * titled with the same string resource.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.FakeActivity;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

public class AboutView extends FakeActivity{

	private TextView useinfo;//使用条款和隐私政策
	private Activity activity;
	private String httpAdress;
	
	@Override
	public View layoutView() {
		return null;
	}
	
	public AboutView(Activity activity,String httpAdress){
		this.activity=activity;
		this.httpAdress=httpAdress;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The activity must already have set a layout containing this view, or the lookup returns
		// null.
		useinfo=(TextView) activity.findViewById(R.id.view_about_useinfo);
		useinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIhelper.goToWebView(activity, httpAdress+"login/useAndPrivacyAgreement", 
						activity.getResources().getString(R.string.view_about_useinfo), false);
			}
		});
	}
	
}
