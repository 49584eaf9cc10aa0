/*
 * Adds nothing to ImageView; its two constructors allow it to be created from code and from layout
 * XML.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
