/*
 * Shows the device's image buckets in a grid, newest bucket first, and hands one bucket at a time
 * to ImageGridActivity for picking. Each bucket's image list and selected count go out as intent
 * extras, along with the running total of selections. The result intent writes the edited list and
 * count back into the same bucket, found by the position saved at click time. The back behaviour
 * and the header title depend on the camera action held by AppContext.
 */
package com.elrazo.multiselectalbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.view.NotePubView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;
import com.utils.CollectionUtils;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumActivity extends BaseActivity {

	/**
	 * Placeholder image decoded in initData; it is public and static, so every instance shares it
	 * and other classes can read it.
	 */
	public static Bitmap bitmap;
	private List<ImageBucket> dataList;
	private GridView gridView;
	private ImageBucketAdapter adapter;
	private AlbumHelper helper;
	private RotateImageView back;
	private HeaderView headerView;
	/**
	 * Extra keys shared with the grid screen, used both when starting it and when reading its
	 * result.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static final String EXTRA_SELECTED_COUNT = "s_count";
	public static final String EXTRA_SELECTED_SUM = "s_sum";

	/**
	 * Count of items already chosen before this screen opened, read from key_group_pub_number;
	 * defaults to 0.
	 */
	private int totalNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		totalNum = getIntent().getIntExtra("key_group_pub_number", 0);
		// Data must load before initView, which builds the adapter from dataList and finishes the
		// screen when the list is empty.
		initData(getIntent().getAction());
		initHeaderView(savedInstanceState);
		initView();
	}

	// 获取图片列表
	private void initData(String action) {
		dataList = helper.getImagesBucketList(true, action);
		Collections.sort(dataList, comparator);
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_unknown_pic);
	}
	
	private void initHeaderView(Bundle savedInstanceState){
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		// Any camera action other than chat_video, including null, gets the album title.
		if(!"chat_video".equals(AppContext.getInstance().getCameraAction())){
			headerView.setTitle(R.string.album);
		}else{
			headerView.setTitle(R.string.video);
		}
		back = headerView.getRivBack();
		back.setOnClickListener(backListener);
	}
	
	private View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String startFrom = AppContext.getInstance().getCameraAction();
			// When launched from the note screen, back returns to NotePubView with a finish
			// command and clears the activities above it; otherwise the shared goBack handles it.
			if("start_from_note".equals(startFrom)){
                Intent intent = new Intent(AlbumActivity.this,NotePubView.class);
                intent.putExtra("commond", "finish");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                UIhelper.goBack(AlbumActivity.this);
            }
		}
	};

	private void initView() {
        if (CollectionUtils.isEmpty(dataList)) {
            FoxToast.showWarning(this, R.string.warn_check_meomery, 1000);
            finish();
        }
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(AlbumActivity.this, dataList);
		gridView.setAdapter(adapter);
        if(UIhelper.isPad(this)){
            gridView.setNumColumns(3);
        }
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved so onActivityResult knows which bucket to update.
				AlbumActivity.this.position = position;
				Intent intent = new Intent(AlbumActivity.this,ImageGridActivity.class);
				intent.setAction(getIntent().getAction());
				intent.putExtra(EXTRA_IMAGE_LIST,(Serializable) dataList.get(position).imageList);
				intent.putExtra(EXTRA_SELECTED_COUNT,dataList.get(position).selectedCount);
				// Total selected across all buckets plus the pre-existing count; for example,
				// buckets with 2 and 3 selected and totalNum 1 give 6.
				intent.putExtra(EXTRA_SELECTED_SUM, sumSelected() + totalNum);
				// -1 marks an absent id, so gId and sId are forwarded only when the caller
				// supplied gId.
				long gId = getIntent().getLongExtra("gId", -1);
				if(gId != -1) {
					intent.putExtra("gId", gId);
					intent.putExtra("sId", getIntent().getLongExtra("sId", -1));
				}
				int model = getIntent().getIntExtra("model", -1);
				if(model != -1) {
					intent.putExtra("model", model);
				}
				// Request code 1 is the only code handled in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}
	

	private int sumSelected(){
		int sum = 0;
		for(ImageBucket ib : dataList){
			sum += ib.selectedCount;
		}
		return sum;
	}
	
	int position; // item position when startActivityForResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: {
				// Replaces the bucket's list and count with the edited copies from the grid
				// screen; a result that is not RESULT_OK leaves the bucket unchanged.
				List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra(EXTRA_IMAGE_LIST);
				int selectedCount = data.getIntExtra(EXTRA_SELECTED_COUNT, 0);
				ImageBucket ib = dataList.get(position);
				ib.imageList = items;
				ib.selectedCount = selectedCount;
				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * Orders buckets by the modifyDate of their first image, latest first. Any exception, such as
	 * an empty list or a null date, leaves the result at 0, so such a bucket compares equal to the
	 * other one.
	 */
	private Comparator<ImageBucket> comparator = new Comparator<ImageBucket> () {
		@Override
		public int compare(ImageBucket lhs, ImageBucket rhs) {
			int result = 0;
			try {
				result = rhs.imageList.get(0).modifyDate.compareTo(lhs.imageList.get(0).modifyDate);
			} catch (Exception e) {
			}
			return result;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The hardware back key always goes through goBack and skips the note-screen route used by
		// the header button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIhelper.goBack(this);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
