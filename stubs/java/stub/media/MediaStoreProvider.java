package stub.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's media store (authority "media"): answers MediaStore image and video
 * queries with the files in the sub-folders of one folder (each sub-folder a bucket; .mp4 files are
 * videos, all others images). Columns _id, _data, bucket_id, bucket_display_name, date_modified
 * (seconds), ordered by "column [DESC]" when asked. Selections are not supported. Tests and the
 * start example register it with ShadowContentResolver.registerProviderInternal("media", ...).
 */
public class MediaStoreProvider extends ContentProvider {

	private final File root;

	public MediaStoreProvider(File root) {
		this.root = root;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean video = uri.getPath().contains("/video/");
		List<Map<String, Object>> rows = new ArrayList<>();
		File[] dirs = root.listFiles(File::isDirectory);
		for (File dir : dirs == null ? new File[0] : dirs) {
			for (File f : dir.listFiles(File::isFile)) {
				if (f.getName().endsWith(".mp4") != video) {
					continue;
				}
				Map<String, Object> row = new HashMap<>();
				row.put("_id", (long) f.getAbsolutePath().hashCode());
				row.put("_data", f.getAbsolutePath());
				row.put("bucket_id", (long) dir.getAbsolutePath().toLowerCase().hashCode());
				row.put("bucket_display_name", dir.getName());
				row.put("date_modified", f.lastModified() / 1000);
				rows.add(row);
			}
		}
		if (sortOrder != null) {
			String[] order = sortOrder.split(" ");
			Comparator<Map<String, Object>> c = Comparator.comparing(r -> (Comparable) r.get(order[0]));
			rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? c.reversed() : c);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			MatrixCursor.RowBuilder b = cursor.newRow();
			for (String column : projection) {
				b.add(row.get(column));
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
