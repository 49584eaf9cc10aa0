/*
 * A mutable album record filled by AlbumHelper, which keeps count equal to the list size;
 * selectedCount starts at zero.
 */
package com.elrazo.multiselectalbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（文件夹）：名称、图片数、其中的图片及已勾选数
 */
public class ImageBucket {
	public int count = 0;
	public String name;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
	public int selectedCount;
}
