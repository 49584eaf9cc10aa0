/*
 * Subclasses supply a view through layoutView and set up its behaviour in onCreate.
 */
package cn.com.belterix.clover;

import android.os.Bundle;
import android.view.View;

/**
 * 不是真正的Activity：以Activity的方式给界面上的视图加上行为
 */
public abstract class FakeActivity {

	public abstract View layoutView();

	public abstract void onCreate(Bundle savedInstanceState);
}
