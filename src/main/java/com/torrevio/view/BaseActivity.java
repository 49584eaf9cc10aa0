package com.torrevio.view;

import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * setContentView also binds the activity's annotated views, as BaseFragment's inflater does.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
	}
}
