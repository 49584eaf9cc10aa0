/*
 * Numeric codes for picture-gallery sources, read through getType; one source exists.
 */
package cn.com.belterix.clover.common.gallery;

/**
 * 图片浏览的来源
 */
public enum GalleryType {
	tweetImages(1);

	private int type;

	GalleryType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
