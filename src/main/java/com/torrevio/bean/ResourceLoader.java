/*
 * Loads a Resource from a location, and reports a missing one as FileNotFoundException.
 */
package com.torrevio.bean;

import java.io.FileNotFoundException;

public interface ResourceLoader {

	/**
	 * 载入资源文件
	 */
	Resource getResource(String location) throws FileNotFoundException;
}
