/*
 * Stand-in for the maker's com.fs.bean.util.UnicodeUtility, which no registry serves.
 * Written from its callers com.fs.dev.util.URLGetter and scce.scce035.SCCE035: responses whose
 * characters are TIS-620/MS874 bytes read as ISO-8859-1 become Thai Unicode.
 */
package com.fs.bean.util;

public class UnicodeUtility {
	/** MS874 characters of the bytes 0x80-0xFF; 0 where the byte has none. */
	private static final char[] HIGH = new char[128];

	static {
		for (int b = 0xA1; b <= 0xFB; b++) {
			if (b < 0xDB || b > 0xDE) {
				HIGH[b - 0x80] = (char) (b + 0x0E01 - 0xA1);
			}
		}
		HIGH[0xA0 - 0x80] = '\u00A0';
		HIGH[0x80 - 0x80] = '\u20AC';
		HIGH[0x85 - 0x80] = '\u2026';
		String quotes = "\u2018\u2019\u201C\u201D\u2022\u2013\u2014";
		for (int i = 0; i < quotes.length(); i++) {
			HIGH[0x91 - 0x80 + i] = quotes.charAt(i);
		}
	}

	/** ASCII and characters above 0xFF stay; null stays null. */
	public static String ms874ToUnicode(String text) {
		if (text == null) {
			return null;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c >= 0x80 && c <= 0xFF && HIGH[c - 0x80] != 0) {
				chars[i] = HIGH[c - 0x80];
			}
		}
		return new String(chars);
	}
}
