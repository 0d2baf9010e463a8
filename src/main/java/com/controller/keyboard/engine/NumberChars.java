/*
 * Single-character markers placed in LayoutManager's row strings; Utils.mkEntry compares each key
 * character against these to pick a function KeyType and label, and any character not listed
 * becomes a GENERAL key.
 */
package com.controller.keyboard.engine;

class NumberChars {

	private NumberChars() {
		
	}

	static final String DEL = "\u2160";
	static final String OK = "\u2162";
	static final String NUMBER = "\u2163";
	static final String SYMBOL = "\u2165";
	static final String LETTERS = "\u216b";
	static final String CAPITCAL_LETTERS = "\u216a";

	static final String EN_ = "\u03c1";
	static final String CN_ = "\u03c4";
	static final String UP_ARROW = "\u2166";
	static final String DOWN_ARROW = "\u03b7";
	static final String LEFT_ARROW = "\u03c9";
	static final String RIGHT_ARROW = "\u03c6";
	static final String BACK = "\u2161";

	static final String CLOSE = "\u2167";
	static final String TRANSPRENT_KEY = "\u2169";

	static final String SPACE = "\u2164";
	static final String NEXT_LINE = "\u2168";
}
