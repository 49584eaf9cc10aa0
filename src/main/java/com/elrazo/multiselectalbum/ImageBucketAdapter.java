/*
 * The adapter for the album grid: each row reuses a recycled view when one is given and fills in
 * the cover, name and count from the bucket.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import java.util.List;

/**
 * 相册格子：封面（第一张图片，载入前为AlbumActivity.bitmap）、名称、数量
 */
public class ImageBucketAdapter extends ArrayAdapter<ImageBucket> {

	private Activity act;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view.
		super(act, 0, list);
		this.act = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
		}
		ImageBucket bucket = getItem(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		// The placeholder is set first so a recycled row doesn't keep the previous album's cover
		// while the new one loads.
		iv.setImageBitmap(AlbumActivity.bitmap);
		// Each bucket has at least one image, since AlbumHelper creates a bucket only while adding
		// its first row. The path becomes a file URL, which BitmapManager opens with
		// URL.openStream.
		AppContext.getInstance().getBitmapManager().displayImage("file://" + bucket.imageList.get(0).path, iv);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.name);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
		return convertView;
	}
}
