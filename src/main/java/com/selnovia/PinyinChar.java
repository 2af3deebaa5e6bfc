package com.selnovia;

/**
 * One character of a PinyinIndex lookup; source holds the character itself. type 2: a Han
 * character, target holds its pinyin (lowercase, no tone). type 1: any other character.
 */
final class PinyinChar {

	/**
	 * Only 1 or 2, as set by PinyinIndex.get.
	 */
	int type;
	String source;
	/**
	 * Null when type is 1.
	 */
	String target;
}
