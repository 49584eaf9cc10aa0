/*
 * A lazily created singleton that groups media store rows into albums keyed by bucket id. init
 * must supply a ContentResolver before the first load. getImagesBucketList then queries images or
 * videos, newest first, builds one ImageBucket per folder in first-seen order, and keeps the list
 * for later calls that don't ask to refresh.
 */
package com.elrazo.multiselectalbum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读出设备上的图片（或视频），按文件夹分成相册
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * @param refresh 为false时返回上次读出的结果
	 * @param action "chat_video"时读视频，否则读图片
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh, String action) {
		// When refresh is false, the last loaded list is reused, and an empty list also counts as
		// loaded.
		if (!refresh && bucketList != null) {
			return bucketList;
		}
		Uri uri = "chat_video".equals(action) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// 新的在前，每个相册的第一张即最新的
		Cursor cursor = cr.query(uri, new String[] { MediaColumns._ID, MediaColumns.DATA, MediaColumns.BUCKET_ID,
				MediaColumns.BUCKET_DISPLAY_NAME, MediaColumns.DATE_MODIFIED }, null, null,
				MediaColumns.DATE_MODIFIED + " DESC");
		// LinkedHashMap keeps buckets in the order they first appear, so with the DESC sort the
		// album holding the newest file comes first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection: 0 is the id, 1 the data path, 2 the bucket
				// id, 3 the bucket name and 4 the date modified.
				ImageBucket bucket = buckets.get(cursor.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.name = cursor.getString(3);
					buckets.put(cursor.getString(2), bucket);
				}
				ImageItem item = new ImageItem();
				item.id = cursor.getString(0);
				item.path = cursor.getString(1);
				item.modifyDate = cursor.getLong(4);
				bucket.imageList.add(item);
				// count tracks imageList.size(); for example, three rows with the same bucket id
				// give one bucket with count 3.
				bucket.count++;
			}
			cursor.close();
		}
		// A null cursor yields an empty list, not null.
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		return bucketList;
	}
}
