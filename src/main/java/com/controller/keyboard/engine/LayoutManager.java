/*
 * Builds six fixed keyboard layouts once in the constructor and stores them by name; each layout
 * is a LayoutEntry of rows, and every character of a row string becomes one key via
 * Utils.mkEntitiesOf. getLayout asks the providers in registration order, and each provider
 * returns its stored layout only when the context's keyBoardType equals its own type, otherwise
 * null. The first non-null answer is used, and the caller receives the result of newCopy() on it.
 */
package com.controller.keyboard.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**布局管理对象*/
class LayoutManager {
	/**
	 * Returns null when this provider does not handle the context, which lets getLayout move on to
	 * the next provider.
	 */
	interface LayoutProvider {
		LayoutEntry get(Context ctx);
	}

	/**
	 * Keys into mNamedLayouts; each is written once in the constructor and read by exactly one
	 * provider.
	 */
	private static final String NAME_NUMBER_IO = "layout.with.io";
	private static final String NAME_SYMBOL_IO = "layout.symbol.io";
	private static final String NAME_CAPITAL_EN_IO = "layout.capitalEN.io";
	private static final String NAME_LETTER_EN_IO = "layout.letterEN.io";
	private static final String NAME_CAPITAL_CN_IO = "layout.capitalCN.io";
	private static final String NAME_LETTER_CN_IO = "layout.letterCN.io";

	/**
	 * Filled only in the constructor before the providers are registered, so every provider finds
	 * its entry on the first getLayout call.
	 */
	private final Map<String, LayoutEntry> mNamedLayouts = new HashMap<>();
	/**
	 * Order of registration is the order getLayout tries them; each provider checks a different
	 * KeyBoardType constant, so at most one can match.
	 */
	private final List<LayoutProvider> mProviders = new ArrayList<>(7);

	LayoutManager() {
		// Each string is one row; characters equal to a NumberChars marker become function keys,
		// and any other character becomes a GENERAL key labelled with itself, e.g. "123+-_" gives
		// six general keys.
		final LayoutEntry numberLayout = createRows(
				KeyBoardType.KEY_BOARD_NUMBER,//
				"123+-_", //
				"456@!*", //
				"789.\u2160",//
				"\u21610\u2164\u2165\u2162"//
		);
		mNamedLayouts.put(NAME_NUMBER_IO, numberLayout);

		final LayoutEntry symbolLayout = createRows(
				KeyBoardType.EY_BOARD_SYMBOL,//
				".@`~!$%^&", //
				"*()-_=+{}", //
				"[];\\|:'\u2160",//
				"\"#,<>/?\u2161"//
		);
		mNamedLayouts.put(NAME_SYMBOL_IO, symbolLayout);

		// Letter rows carry a run of three TRANSPRENT_KEY markers, which become FUNC_NULL_KEY
		// placeholders that KeyRowLayout uses as the centre gap when it splits a row into
		// clusters.
		final LayoutEntry capitalENLayout = createRows(
				KeyBoardType.EY_BOARD_CAP_EN,//
				"QWERT\u2169\u2169\u2169YUIOP\u2167", //
				"\u2168ASDF\u2169\u2169\u2169GHJKL", //
				"\u216aZXCV\u2169\u2169\u2169BNM\u2166\u2160", //
				"\u2163\u03c1.\u2164\u2165\u03c9\u03c6\u03b7\u2162"//
		);
		mNamedLayouts.put(NAME_CAPITAL_EN_IO, capitalENLayout);

		final LayoutEntry letterENLayout = createRows(
				KeyBoardType.EY_BOARD_LETTER_EN,//
				"qwert\u2169\u2169\u2169yuiop\u2167", //
				"\u2168asdf\u2169\u2169\u2169ghjkl", //
				"\u216bzxcv\u2169\u2169\u2169bnm\u2166\u2160", //
				"\u2163\u03c1.\u2164\u2165\u03c9\u03c6\u03b7\u2162"//
		);
		mNamedLayouts.put(NAME_LETTER_EN_IO, letterENLayout);

		// CN layouts differ from the EN ones only in the bottom row's language key: CN_ instead of
		// EN_, which mkEntry maps to FUNC_CN instead of FUNC_EN.
		final LayoutEntry capitalCNLayout = createRows(
				KeyBoardType.EY_BOARD_CAP_CN,//
				"QWERT\u2169\u2169\u2169YUIOP\u2167", //
				"\u2168ASDF\u2169\u2169\u2169GHJKL", //
				"\u216aZXCV\u2169\u2169\u2169BNM\u2166\u2160", //
				"\u2163\u03c4.\u2164\u2165\u03c9\u03c6\u03b7\u2162"//
		);
		mNamedLayouts.put(NAME_CAPITAL_CN_IO, capitalCNLayout);

		final LayoutEntry letterCNLayout = createRows(
				KeyBoardType.EY_BOARD_LETTER_CN,//
				"qwert\u2169\u2169\u2169yuiop\u2167", //
				"\u2168asdf\u2169\u2169\u2169ghjkl", //
				"\u216bzxcv\u2169\u2169\u2169bnm\u2166\u2160", //
				"\u2163\u03c4.\u2164\u2165\u03c9\u03c6\u03b7\u2162"//
		);
		mNamedLayouts.put(NAME_LETTER_CN_IO, letterCNLayout);
		
		mProviders.add(new NumberLayoutProvider());
		mProviders.add(new SymbolLayoutProvider());
		mProviders.add(new CaptitalCNLayoutProvider());
		mProviders.add(new CaptitalENLayoutProvider());
		mProviders.add(new LetterCNLayoutProvider());
		mProviders.add(new LetterENProvider());
	}

	/**
	 * If ctx.keyBoardType matches none of the six types, for example when it is null, the loop
	 * finds nothing and an empty LayoutEntry is used.
	 */
	public LayoutEntry getLayout(Context ctx) {
		LayoutEntry result = new LayoutEntry();
		for (LayoutProvider provider : mProviders) {
			LayoutEntry x = null;
			if ((x = provider.get(ctx)) != null) { // NOPMD
				result = x;
				break;
			}
		}
		return result.newCopy();
	}

	/**
	 * Adds one RowEntity per string in argument order, so the first string becomes the first row.
	 */
	private static LayoutEntry createRows(KeyBoardType keyBoardType,
			final String... strings) {
		LayoutEntry layoutEntry = new LayoutEntry(strings.length);
		for (String string : strings) {
			layoutEntry.add(Utils.mkEntitiesOf(keyBoardType, string));
		}
		return layoutEntry;
	}

	/**
	 * Inner (non-static) class so it can read the enclosing mNamedLayouts; the other five
	 * providers follow the same pattern with their own type and key.
	 */
	final class NumberLayoutProvider implements LayoutProvider {

		@Override
		public LayoutEntry get(Context ctx) {
			if (KeyBoardType.KEY_BOARD_NUMBER == ctx.keyBoardType) {
				return mNamedLayouts.get(NAME_NUMBER_IO);
			}
			return null;
		}

	}

	final class SymbolLayoutProvider implements LayoutProvider {

		@Override
		public LayoutEntry get(Context ctx) {
			if (KeyBoardType.EY_BOARD_SYMBOL == ctx.keyBoardType) {
				return mNamedLayouts.get(NAME_SYMBOL_IO);
			}
			return null;
		}

	}

	final class CaptitalCNLayoutProvider implements LayoutProvider {

		@Override
		public LayoutEntry get(Context ctx) {
			if (KeyBoardType.EY_BOARD_CAP_CN == ctx.keyBoardType) {
				return mNamedLayouts.get(NAME_CAPITAL_CN_IO);
			}
			return null;
		}

	}

	final class CaptitalENLayoutProvider implements LayoutProvider {

		@Override
		public LayoutEntry get(Context ctx) {
			if (KeyBoardType.EY_BOARD_CAP_EN == ctx.keyBoardType) {
				return mNamedLayouts.get(NAME_CAPITAL_EN_IO);
			}
			return null;
		}

	}

	final class LetterCNLayoutProvider implements LayoutProvider {

		@Override
		public LayoutEntry get(Context ctx) {
			if (KeyBoardType.EY_BOARD_LETTER_CN == ctx.keyBoardType) {
				return mNamedLayouts.get(NAME_LETTER_CN_IO);
			}
			return null;
		}

	}

	final class LetterENProvider implements LayoutProvider {

		@Override
		public LayoutEntry get(Context ctx) {
			if (KeyBoardType.EY_BOARD_LETTER_EN == ctx.keyBoardType) {
				return mNamedLayouts.get(NAME_LETTER_EN_IO);
			}
			return null;
		}

	}
}
