/*
 * Orders contacts as an index bar does. The first pinyin letter of the name decides first, and "#"
 * entries go after every letter. Ties are broken by the full lowercase pinyin of the name, which
 * toPinyin also supplies to ContactItem's first-letter computation.
 */
package cn.com.belterix.clover.common.sort;

import cn.com.belterix.clover.model.ContactItem;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Comparator;

/**
 * 按名字的拼音排序，首字母为"#"的排在字母之后（与字母条一致）
 */
public class PinyinComparator implements Comparator<ContactItem> {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		// Without tone marks toPinyin gives plain letters, such as zhang instead of zhang1.
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 汉字换成小写无声调拼音（多音字取第一个读音），其他字符转小写
	 */
	public static String toPinyin(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyins;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format is fixed, so this checked exception is turned into an unchecked error
				// instead of being declared.
				throw new IllegalStateException(e);
			}
			// Characters with no pinyin fall back to lowercase; for example, Li明 gives liming.
			sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(Character.toLowerCase(c)));
		}
		return sb.toString();
	}

	@Override
	public int compare(ContactItem lhs, ContactItem rhs) {
		String l = lhs.getNameFirstPinYin(), r = rhs.getNameFirstPinYin();
		if (!l.equals(r)) {
			// Example: for a against #, l is a and r is #, so the method returns -1 and the letter
			// sorts first.
			return l.equals("#") ? 1 : r.equals("#") ? -1 : l.compareTo(r);
		}
		return toPinyin(lhs.getName()).compareTo(toPinyin(rhs.getName()));
	}
}
