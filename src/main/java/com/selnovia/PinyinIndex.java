package com.selnovia;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a string into PinyinChars with pinyin4j. A character with several readings gets its first
 * one; ü is written v.
 */
final class PinyinIndex {

	/**
	 * Created once; the format is only set in the constructor.
	 */
	private static final PinyinIndex instance = new PinyinIndex();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinIndex() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Lowercase, no tone, ü written v: 中 gives zhong and 绿 gives lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	static PinyinIndex getInstance() {
		return instance;
	}

	/**
	 * One PinyinChar per character of str; null when str is null.
	 */
	ArrayList<PinyinChar> get(String str) {
		// An empty string gives an empty list, not null.
		if (str == null) {
			return null;
		}
		ArrayList<PinyinChar> result = new ArrayList<PinyinChar>();
		for (int i = 0; i < str.length(); i++) {
			// Works per char, so a character outside the BMP becomes two PinyinChars, one per
			// surrogate.
			char c = str.charAt(i);
			String[] readings = null;
			try {
				// pinyin4j returns null for a character that is not Chinese.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}

			PinyinChar pc = new PinyinChar();
			// Only the first reading is used; the neighbouring characters are not considered.
			if (readings != null && readings.length > 0 && readings[0].length() > 0) {
				pc.type = 2;
				pc.target = readings[0];
			} else {
				pc.type = 1;
			}
			pc.source = String.valueOf(c);
			result.add(pc);
		}
		return result;
	}
}
