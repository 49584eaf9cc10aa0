/*
 * Serializable so that lists of items can travel in intent extras between the album screens.
 */
package com.elrazo.multiselectalbum;

import java.io.Serializable;

/**
 * 一张图片（或视频）：媒体库id、文件路径、修改时间（秒）、是否已勾选
 */
public class ImageItem implements Serializable {
	public String id;
	public String path;
	public Long modifyDate;
	public boolean isSelected;
}
