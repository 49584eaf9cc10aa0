/*
 * A multi-select grid for one album. The intent brings the album's items, its own selected count
 * and the total selected across all albums, and the result returns the same list with flags
 * toggled plus the new count. Selection is capped across albums by comparing otherCount plus the
 * local count with MAX_PICTURES. Only the done button sets RESULT_OK, so leaving with back returns
 * no data.
 */
package com.elrazo.multiselectalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;

import com.torrevio.view.BaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个相册里的图片：勾选后按完成返回本相册的图片及勾选数
 */
public class ImageGridActivity extends BaseActivity {

	// 所有相册合计最多可选的图片数
	private static final int MAX_PICTURES = 9;
	private List<ImageItem> dataList;
	private int selectedCount;
	// 其他地方已选的数量：EXTRA_SELECTED_SUM中去掉本相册原有的勾选
	private int otherCount;
	private ArrayAdapter<ImageItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// EXTRA_IMAGE_LIST must be present, because the adapter below is built on this list.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(AlbumActivity.EXTRA_IMAGE_LIST);
		selectedCount = getIntent().getIntExtra(AlbumActivity.EXTRA_SELECTED_COUNT, 0);
		// Example: 5 selected in total, 2 of them in this album, gives otherCount 3, so at most 4
		// more can be picked here.
		otherCount = getIntent().getIntExtra(AlbumActivity.EXTRA_SELECTED_SUM, 0) - selectedCount;
		adapter = new ArrayAdapter<ImageItem>(this, 0, dataList) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
				}
				ImageView iv = (ImageView) convertView.findViewById(R.id.image);
				iv.setImageBitmap(AlbumActivity.bitmap);
				AppContext.getInstance().getBitmapManager().displayImage("file://" + getItem(position).path, iv);
				((CheckBox) convertView.findViewById(R.id.isselected)).setChecked(getItem(position).isSelected);
				return convertView;
			}
		};
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				// Unchecking is always allowed, but checking is refused once otherCount +
				// selectedCount reaches 9, for example 3 + 6.
				if (!item.isSelected && otherCount + selectedCount >= MAX_PICTURES) {
					FoxToast.showWarning(ImageGridActivity.this, R.string.album_max_pictures, 1000);
					return;
				}
				item.isSelected = !item.isSelected;
				selectedCount += item.isSelected ? 1 : -1;
				// Redraws the cells so the changed checkbox shows.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The whole list goes back with every flag, not only the checked items, together
				// with the new count.
				data.putExtra(AlbumActivity.EXTRA_IMAGE_LIST, (Serializable) dataList);
				data.putExtra(AlbumActivity.EXTRA_SELECTED_COUNT, selectedCount);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
