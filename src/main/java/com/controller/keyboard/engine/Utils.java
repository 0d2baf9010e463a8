/*
 * Turns layout row strings into key objects: mkEntitiesOf splits a string into single characters
 * and passes each to mkEntry, which matches it against the NumberChars markers to choose a KeyType
 * and display label, defaulting to a GENERAL key labelled with the character itself. Every
 * KeyEntity is built with the given KeyBoardType and true as its last argument. append joins rows,
 * and equals and hash are null-tolerant helpers for equals and hashCode implementations.
 */
package com.controller.keyboard.engine;

import java.util.Arrays;

class Utils {
	private Utils() {

	}
	
	/**
	 * Copies the keys of each row into a new RowEntity in argument order; no arguments give an
	 * empty row.
	 */
	static RowEntity append(RowEntity... entities) {
		final RowEntity result = new RowEntity();
		for (RowEntity entity : entities) {
			result.addAll(entity);
		}
		return result;
	}

	/**
	 * charAt walks UTF-16 units, so a character outside the Basic Multilingual Plane would turn
	 * into two keys; an empty string yields an empty row.
	 */
	static RowEntity mkEntitiesOf(KeyBoardType type, String chars) {
		final RowEntity result = new RowEntity();
		for (int i = 0, len = chars.length(); i < len; ++i) {
			result.add(mkEntry(type, String.valueOf(chars.charAt(i))));
		}
		return result;
		
	}

	/**
	 * A String switch uses equals, so only an exact one-character match to a marker becomes a
	 * function key; EN_ and CN_ share one label, as do LETTERS and CAPITCAL_LETTERS, so only
	 * keyType tells them apart, and the left and right arrows get empty labels.
	 */
	static KeyEntity mkEntry(KeyBoardType type, String source) {
		KeyType keyType = KeyType.GENERAL;
		String text = source;
		switch (source) {
			case NumberChars.CN_: {
				keyType = KeyType.FUNC_CN;
				text = "\u4e2d/\u82f1";
				break;
			} case NumberChars.DEL: {
				keyType = KeyType.FUNC_DELETE;
				text = "\u5220\u9664";
				break;
			} case NumberChars.EN_: {
				keyType = KeyType.FUNC_EN;
				text = "\u4e2d/\u82f1";
				break;
			} case NumberChars.NUMBER: {
				keyType = KeyType.FUNC_NUMBER;
				text = "123";
				break;
			} case NumberChars.OK: {
				keyType = KeyType.FUNC_OK;
				text = "\u786e\u5b9a";
				break;
			} case NumberChars.BACK: {
				keyType = KeyType.FUNC_BACK;
				text = "\u8fd4\u56de";
				break;
			} case NumberChars.LEFT_ARROW: {
				keyType = KeyType.FUNC_LEFT_ARROW; 
				text = "";
				break;
			} case NumberChars.RIGHT_ARROW: {
				keyType = KeyType.FUNC_RIGHT_ARROW; 
				text = "";
				break;
			} case NumberChars.UP_ARROW: {
				keyType = KeyType.FUNC_UP_ARROW; 
				text = "\u25b2";
				break;
			} case NumberChars.DOWN_ARROW: {
				keyType = KeyType.FUNC_DOWN_ARROW; 
				text = "\u25bc";
				break;
			} case NumberChars.SPACE: {
				keyType = KeyType.FUNC_SPACE;
				text = "\u7a7a\u683c";
				break;
			} case NumberChars.SYMBOL: {
				keyType = KeyType.FUNC_SYMBOL;
				text = "\u7b26";
				break;
			} case NumberChars.LETTERS: {
				keyType = KeyType.FUNC_LETTER;
				text = "\u21e7";
				break;
			} case NumberChars.CLOSE: {
				keyType = KeyType.FUNC_CLOSE;
				text = "close";
				break;
			} case NumberChars.TRANSPRENT_KEY: {
				keyType = KeyType.FUNC_NULL_KEY;
				text = " ";
				break;
			} case NumberChars.NEXT_LINE: {
				keyType = KeyType.FUNC_NEXT_LINE;
				text = "\u6362\u884c";
				break;
			} case NumberChars.CAPITCAL_LETTERS: {
				keyType = KeyType.FUNC_CAPITAL;
				text = "\u21e7";
				break;
			} 
			default:
				break;
			}
		return new KeyEntity(text, keyType, type, true);
	}
	/**
	 * True when both are null or the same reference; otherwise defers to obj1.equals, so a null
	 * obj1 with a non-null obj2 gives false.
	 */
	public static boolean equals(Object obj1, Object obj2) {
		return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
	}
	/**
	 * Arrays.hashCode over the varargs array, so argument order matters and null elements hash as
	 * 0.
	 */
	public static int hash(Object... objs) {
		return Arrays.hashCode(objs);
	}
}
