package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The school server's notice answers, from notices.json with users.json and classes.json.
 * A notice goes to the users in "to", or to the members of its "classes" (its author left out);
 * "read" and "receipts" list who has read it and who has sent a receipt.
 */
class NoticeRoutes {

	static void register(SchoolServer s) {
		s.route("notice/detail", (p, rest) -> detail(s, p.get("id"), p.get("mid")));
		s.route("notice/receipt", (p, rest) -> receipt(s, p.get("id"), p.get("mid")));
		s.route("notice/reads", (p, rest) -> reads(s, s.find("notices", "noticeId", p.get("noticeId"))));
		s.route("notice/classReads", (p, rest) -> classReads(s, s.find("notices", "id", p.get("id"))));
		s.route("file", (p, rest) -> file(s, rest));
		s.route("picture", (p, rest) -> picture(s, rest));
	}

	static List<String> ids(JsonArray array) {
		List<String> ids = new ArrayList<String>();
		array.forEach(e -> ids.add(e.getAsString()));
		return ids;
	}

	/** members of the class (all users when clazz is null) but the author */
	static List<String> receivers(SchoolServer s, JsonObject n, String clazz) {
		if (n.has("to")) {
			return ids(n.getAsJsonArray("to"));
		}
		List<String> receivers = new ArrayList<String>();
		for (JsonElement u : s.data.getAsJsonArray("users")) {
			List<String> classes = ids(SchoolServer.array(u.getAsJsonObject(), "classes"));
			classes.retainAll(clazz == null ? ids(n.getAsJsonArray("classes")) : List.of(clazz));
			String id = u.getAsJsonObject().get("id").getAsString();
			if (!classes.isEmpty() && !id.equals(n.get("uid").getAsString())) {
				receivers.add(id);
			}
		}
		return receivers;
	}

	static JsonObject detail(SchoolServer s, String id, String mid) throws IOException {
		JsonObject n = s.find("notices", "id", id);
		if (n == null || n.has("deleted")) {
			return SchoolServer.answer(false, "通知已经被删除");
		}
		List<String> receivers = receivers(s, n, null);
		JsonArray read = n.getAsJsonArray("read");
		if (receivers.contains(mid) && !read.contains(new JsonPrimitive(mid))) {
			read.add(mid);
		}
		JsonObject item = n.deepCopy();
		item.addProperty("owenerName", s.user(n.get("uid").getAsString()).get("name").getAsString() + " 说");
		item.addProperty("readCount", read.size());
		item.addProperty("notReadCount", receivers.size() - read.size());
		item.addProperty("readStatus", read.contains(new JsonPrimitive(mid)) ? 2 : 1);
		item.addProperty("receiptStatus", SchoolServer.array(n, "receipts").contains(new JsonPrimitive(mid)) ? 2 : 1);
		if (n.has("voice")) {
			item.getAsJsonObject("voice").addProperty("url", "http://127.0.0.1:" + SchoolServer.port() + "/file/" + n.getAsJsonObject("voice").get("id").getAsString());
		}
		JsonObject answer = SchoolServer.answer(true, "");
		answer.add("data", item);
		return answer;
	}

	static JsonObject receipt(SchoolServer s, String id, String mid) {
		JsonObject n = s.find("notices", "id", id);
		if (n == null || n.has("deleted")) {
			return SchoolServer.answer(false, "通知已经被删除");
		}
		if (n.get("receipt").getAsInt() != 1) {
			return SchoolServer.answer(false, "该通知不需要回执");
		}
		JsonArray receipts = n.getAsJsonArray("receipts");
		if (receipts.contains(new JsonPrimitive(mid))) {
			return SchoolServer.answer(false, "已经回执过了");
		}
		receipts.add(mid);
		return SchoolServer.answer(true, "回执成功");
	}

	static JsonObject reads(SchoolServer s, JsonObject n) {
		JsonObject answer = SchoolServer.answer(true, "");
		answer.add("read", new JsonArray());
		answer.add("unread", new JsonArray());
		List<String> read = ids(n.getAsJsonArray("read"));
		for (String id : receivers(s, n, null)) {
			answer.getAsJsonArray(read.contains(id) ? "read" : "unread").add(s.user(id).get("name"));
		}
		return answer;
	}

	static JsonObject classReads(SchoolServer s, JsonObject n) {
		JsonArray classes = new JsonArray();
		for (JsonElement c : s.data.getAsJsonArray("classes")) {
			String clazz = c.getAsJsonObject().get("id").getAsString();
			if (ids(n.getAsJsonArray("classes")).contains(clazz)) {
				List<String> members = receivers(s, n, clazz);
				JsonObject row = c.getAsJsonObject().deepCopy();
				row.addProperty("total", members.size());
				members.retainAll(ids(n.getAsJsonArray("read")));
				row.addProperty("read", members.size());
				classes.add(row);
			}
		}
		JsonObject answer = SchoolServer.answer(true, "");
		answer.add("classes", classes);
		return answer;
	}

	/** the bytes of a notice's attachment or voice by its id */
	static byte[] file(SchoolServer s, String id) throws IOException {
		for (JsonElement n : s.data.getAsJsonArray("notices")) {
			JsonArray files = SchoolServer.array(n.getAsJsonObject(), "attachments").deepCopy();
			if (n.getAsJsonObject().has("voice")) {
				files.add(n.getAsJsonObject().get("voice"));
			}
			for (JsonElement f : files) {
				if (f.getAsJsonObject().has("id") && f.getAsJsonObject().get("id").getAsString().equals(id)) {
					return Files.readAllBytes(new File(SchoolServer.DATA_DIR, f.getAsJsonObject().get("file").getAsString()).toPath());
				}
			}
		}
		return null;
	}

	/** the placeholder PNG for a picture some notice has */
	static byte[] picture(SchoolServer s, String id) throws IOException {
		for (JsonElement n : s.data.getAsJsonArray("notices")) {
			for (JsonElement p : SchoolServer.array(n.getAsJsonObject(), "pictures")) {
				if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
					return Files.readAllBytes(new File(SchoolServer.DATA_DIR, "picture.png").toPath());
				}
			}
		}
		return null;
	}
}
