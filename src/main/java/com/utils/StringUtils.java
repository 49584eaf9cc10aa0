package com.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isUrl(String str) {
		return str != null && URL.matcher(str).matches();
	}
}
