/*
 * Shows who has read a notice in a plain text list. onCreate sets up the header and the list, then
 * runs a BaseTask whose background step calls loadRows. Any exception there is published as an
 * AlbumConnectException, so the listener shows a toast instead of filling the list.
 * NoticeClassList overrides loadRows to show other rows on the same screen.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.AlbumConnectException;
import cn.com.belterix.clover.album.api.NoticeApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知的阅读情况：谁已读，谁未读（extras NOTICEID, UID）
 */
public class TweetNoticeView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_notice_read);
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.read_title);
		final ListView listView = (ListView) findViewById(R.id.read_list);
		BaseTask<Void, List<String>> task = new BaseTask<Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				try {
					// A new NoticeApiImpl per load, with the network call and JSON parsing off the
					// UI thread.
					return loadRows(new NoticeApiImpl());
				} catch (Exception e) {
					// publishProgress makes BaseTask call onFailed, and its failed flag keeps
					// onSucess from receiving this null.
					publishProgress(new AlbumConnectException(e.getMessage()));
					return null;
				}
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<String>>() {

			@Override
			public void onSucess(List<String> rows) {
				// Runs on the UI thread, so the adapter can be set directly.
				listView.setAdapter(new ArrayAdapter<String>(TweetNoticeView.this, android.R.layout.simple_list_item_1, rows));
			}

			@Override
			public void onFailed(AlbumConnectException exception) {
				FoxToast.showException(TweetNoticeView.this, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}

	/**
	 * 列表各行，在后台线程中取
	 */
	protected List<String> loadRows(NoticeApiImpl api) throws Exception {
		Bundle extras = getIntent().getExtras();
		// The keys are NOTICEID and UID, unlike the id and uid keys that NoticeClassList reads.
		JsonObject answer = JsonParser.parseString(api.getReadList(extras.getString("NOTICEID"), extras.getString("UID"))).getAsJsonObject();
		List<String> rows = new ArrayList<String>();
		// Read names come first, then unread; for example, read [A] and unread [B] give A with the
		// read label, then B with the unread label.
		for (JsonElement name : answer.getAsJsonArray("read")) {
			rows.add(name.getAsString() + "  " + getString(R.string.read));
		}
		for (JsonElement name : answer.getAsJsonArray("unread")) {
			rows.add(name.getAsString() + "  " + getString(R.string.unread));
		}
		return rows;
	}
}
