package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

/**
 * The school server's contact answers: contact/relative?uid= (the users sharing a class with uid),
 * contact/receivers?uid= ({"friend": uid's friends, "clazz": uid's classes}) and avatar/{id}
 * (avatar.png for a user's photo id).
 */
class ContactRoutes {

	static void register(final SchoolServer s) {
		s.route("contact/relative", (params, rest) -> {
			JsonObject host = s.user(params.get("uid"));
			if (host == null) {
				return null;
			}
			JsonArray relatives = new JsonArray();
			for (JsonElement user : s.data.getAsJsonArray("users")) {
				for (JsonElement clazz : SchoolServer.array(user.getAsJsonObject(), "classes")) {
					if (user != host && SchoolServer.array(host, "classes").contains(clazz)) {
						relatives.add(user);
						break;
					}
				}
			}
			return relatives;
		});
		s.route("contact/receivers", (params, rest) -> {
			JsonObject host = s.user(params.get("uid"));
			if (host == null) {
				return null;
			}
			JsonObject receivers = new JsonObject();
			receivers.add("friend", new JsonArray());
			receivers.add("clazz", new JsonArray());
			for (JsonElement friend : SchoolServer.array(host, "friends")) {
				receivers.getAsJsonArray("friend").add(s.user(friend.getAsString()));
			}
			for (JsonElement clazz : s.data.getAsJsonArray("classes")) {
				if (SchoolServer.array(host, "classes").contains(clazz.getAsJsonObject().get("id"))) {
					receivers.getAsJsonArray("clazz").add(clazz);
				}
			}
			return receivers;
		});
		s.route("avatar", (params, rest) -> {
			for (JsonElement user : s.data.getAsJsonArray("users")) {
				JsonObject photo = user.getAsJsonObject().getAsJsonObject("photo");
				if (photo != null && photo.get("id").getAsString().equals(rest)) {
					return Files.readAllBytes(new File(SchoolServer.DATA_DIR, "avatar.png").toPath());
				}
			}
			return null;
		});
	}
}
