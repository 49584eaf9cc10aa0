/*
 * Fetches contact data from the server through the injected HttpUtils and parses the JSON body
 * with Gson into the type the caller asks for. Both public loaders go through load, which sends
 * uid=hostId as a GET parameter and turns an IOException into an HttpException with a localized
 * message. setHttpUtils must be called before any load.
 */
package cn.com.belterix.lechat.core.service;

import android.content.Context;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.model.ContactItem;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.entity.Receivers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * 联系人服务，由beans.xml创建并注入httpUtils
 */
public class ContactService {

	private HttpUtils httpUtils;

	public void setHttpUtils(HttpUtils httpUtils) {
		this.httpUtils = httpUtils;
	}

	/**
	 * 与用户同班的人（不含本人）
	 */
	public List<ContactItem> loadRelativeContacts(String hostId, Context context) throws HttpException {
		// The TypeToken keeps the generic List<ContactItem> type, which a plain class literal
		// cannot express.
		return load("contact/relative", hostId, new TypeToken<List<ContactItem>>() {}.getType(), context);
	}

	/**
	 * 用户的好友和班级
	 */
	public Receivers loadContacts(String hostId, Context context) throws HttpException {
		return load("contact/receivers", hostId, Receivers.class, context);
	}

	private <T> T load(String path, String hostId, Type type, Context context) throws HttpException {
		try {
			// Only IOException is caught here: a malformed body reaches the caller as Gson's
			// unchecked JsonSyntaxException, and an empty body gives null.
			return new Gson().fromJson(httpUtils.get(path, Collections.singletonMap("uid", hostId)), type);
		} catch (IOException e) {
			throw new HttpException(context.getString(R.string.contact_server_unreachable));
		}
	}
}
