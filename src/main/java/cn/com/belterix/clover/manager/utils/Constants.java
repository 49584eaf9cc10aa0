package cn.com.belterix.clover.manager.utils;

public class Constants {

	public static String buildAvatarUrl(String host, String id) {
		return host + "avatar/" + id;
	}
}
