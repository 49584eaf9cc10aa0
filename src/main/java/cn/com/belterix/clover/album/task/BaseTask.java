/*
 * AsyncTask base that reports failure through the progress channel: doInBackground publishes an
 * AlbumConnectException, onProgressUpdate marks the task failed and calls onFailed on the UI
 * thread, and onPostExecute then skips onSucess.
 */
package cn.com.belterix.clover.album.task;

import android.os.AsyncTask;

import cn.com.belterix.clover.album.AlbumConnectException;

/**
 * 后台任务：doInBackground中publishProgress(异常)即告失败，交给onFailed；没有失败才调用onSucess
 */
public abstract class BaseTask<P, R> extends AsyncTask<P, AlbumConnectException, R> {

	public interface TaskListener<R> {
		void onSucess(R result);

		void onFailed(AlbumConnectException exception);
	}

	private TaskListener<R> taskListener;
	/**
	 * Written in onProgressUpdate and read in onPostExecute, and both run on the UI thread.
	 */
	private boolean failed;

	public void setTaskListener(TaskListener<R> taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	protected void onProgressUpdate(AlbumConnectException... values) {
		failed = true;
		taskListener.onFailed(values[0]);
	}

	@Override
	protected void onPostExecute(R result) {
		if (!failed) {
			taskListener.onSucess(result);
		}
	}
}
