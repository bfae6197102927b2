/*
 * Stand-in for the maker's com.fs.bean.util.BeanUtility, which no registry serves.
 * Written from its callers in com.fs.dev.apps.WillDockableFrame and scce.
 */
package com.fs.bean.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BeanUtility {

	/** True when value is one of the comma-separated entries of set (entries trimmed). */
	public boolean isInset(String value, String set, boolean ignoreCase) {
		if (value == null || set == null) {
			return false;
		}
		for (String entry : set.split(",")) {
			entry = entry.trim();
			if (ignoreCase ? entry.equalsIgnoreCase(value.trim()) : entry.equals(value.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Reads a dd/MM/yyyy date, the form the apps send. */
	public java.sql.Date parseSQLDate(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setLenient(false);
		return new java.sql.Date(format.parse(text.trim()).getTime());
	}

	/** Escapes text for use in XML element text or attribute values; null gives "". */
	public static String preserveXML(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&apos;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
