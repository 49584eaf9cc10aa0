/*
 * Fetches a media item's URL into its local file on the shared AppContext executor. If the file
 * exists, download reports that on the caller's thread; otherwise the background job reports the
 * content length, each chunk written and completion through three separate listeners, and all
 * three must be set before download is called. Data goes into a sibling .part file that is renamed
 * onto the target only after the stream ends; on an I/O error the partial file is deleted and the
 * error is logged.
 */
package cn.com.belterix.clover.manager;

import android.content.Context;

import cn.com.belterix.clover.AppContext;

import com.lidroid.xutils.util.LogUtils;
import com.media.FoxMedia;
import com.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * 把媒体的url下载到它的文件，在后台线程中进行
 */
public class MediaDownloadManager {

	public interface OnMediaDownloadListener<T> {
		/** 下载完成，在下载线程中调用 */
		void onMediaDownloaded(T media);

		/** 文件已在，不再下载 */
		void onMediaAlreadyExist(T media);
	}

	private OnMediaDownloadListener<FoxMedia> onMediaDownloadListener;
	private FileUtils.OnFileDownloadListener onFileDownloadListener;
	private FileUtils.OnFileSaveListener onFileSaveListener;

	/** 每次给出新的管理器，下载的回调只到设置它的页面 */
	public static MediaDownloadManager getInstance(Context context) {
		return new MediaDownloadManager();
	}

	public void setOnMediaDownloadListener(OnMediaDownloadListener<FoxMedia> onMediaDownloadListener) {
		this.onMediaDownloadListener = onMediaDownloadListener;
	}

	public MediaDownloadManager setOnFileDownloadListener(FileUtils.OnFileDownloadListener onFileDownloadListener) {
		this.onFileDownloadListener = onFileDownloadListener;
		return this;
	}

	public void setOnFileSaveListener(FileUtils.OnFileSaveListener onFileSaveListener) {
		this.onFileSaveListener = onFileSaveListener;
	}

	public void download(final FoxMedia media) {
		final File file = media.getFile();
		if (file.exists()) {
			onMediaDownloadListener.onMediaAlreadyExist(media);
			return;
		}
		AppContext.getInstance().getExecutor().execute(() -> {
			// 先存为.part，下载完整才改名，中断的下载不会当作已有文件
			File part = new File(file.getPath() + ".part");
			try {
				// Creates the download directory if it is missing.
				file.getParentFile().mkdirs();
				URLConnection conn = new URL(media.getUrl()).openConnection();
				// getContentLengthLong returns -1 when the server sends no length, so the listener
				// may receive -1.
				onFileDownloadListener.onFileDownloading(conn.getContentLengthLong());
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[1024];
					// read returns -1 at end of stream; each chunk is up to 1024 bytes, and
					// onFileSaving gets its byte count, for example 1024, 1024 and 452 for 2500
					// bytes.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						onFileSaveListener.onFileSaving(n);
					}
				}
				part.renameTo(file);
				// Runs on the executor thread, so any UI work in the listener must be posted to
				// the main thread.
				onMediaDownloadListener.onMediaDownloaded(media);
			} catch (IOException e) {
				// Deletes the incomplete .part so that a retry starts from scratch;
				// onMediaDownloaded is not called on this path.
				part.delete();
				LogUtils.e(e.getMessage());
			}
		});
	}
}
