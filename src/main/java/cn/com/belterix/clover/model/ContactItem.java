/*
 * Serializable contact record whose role string decides isStudent and isParent, and whose name's
 * first pinyin letter drives index grouping and PinyinComparator ordering.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.clover.common.sort.PinyinComparator;

import com.media.FoxBitmap;

import java.io.Serializable;

/**
 * 联系人，也是登录用户
 */
public class ContactItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int status;
	/** teacher, student 或 parent */
	private String role;
	private FoxBitmap photo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public FoxBitmap getPhoto() {
		return photo;
	}

	public boolean isStudent() {
		return "student".equals(role);
	}

	public boolean isParent() {
		return "parent".equals(role);
	}

	/**
	 * 名字拼音的首字母（小写）；不以字母开头的名字为"#"
	 */
	public String getNameFirstPinYin() {
		String pinyin = PinyinComparator.toPinyin(name);
		// Example: pinyin zhangsan gives z, while a name such as 3a gives "#" because 3 is outside
		// a to z; an empty name also gives "#".
		return pinyin.length() > 0 && pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z' ? pinyin.substring(0, 1) : "#";
	}
}
