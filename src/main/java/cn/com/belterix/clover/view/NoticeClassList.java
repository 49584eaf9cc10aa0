/*
 * Reuses TweetNoticeView's screen and background task but fills the list with one row per class,
 * taken from the classes array of the class-read response.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.api.NoticeApiImpl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 发给班级的通知的阅读情况：各班已读人数（extras id, uid）
 */
public class NoticeClassList extends TweetNoticeView {

	@Override
	protected List<String> loadRows(NoticeApiImpl api) throws Exception {
		Bundle extras = getIntent().getExtras();
		JsonObject answer = JsonParser.parseString(api.getClassReadList(extras.getString("id"), extras.getString("uid"))).getAsJsonObject();
		List<String> rows = new ArrayList<String>();
		// A missing array or field throws, and the base task catches it and shows the message.
		for (JsonElement clazz : answer.getAsJsonArray("classes")) {
			JsonObject c = clazz.getAsJsonObject();
			// Example: name 1A with read 20 and total 30 gives "1A  " followed by read_statics
			// formatted with 20 and 30.
			rows.add(c.get("name").getAsString() + "  " + getString(R.string.read_statics, c.get("read").getAsInt(), c.get("total").getAsInt()));
		}
		return rows;
	}
}
