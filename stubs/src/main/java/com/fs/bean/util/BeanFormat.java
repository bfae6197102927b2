/*
 * Stand-in for the maker's com.fs.bean.util.BeanFormat, which no registry serves.
 * Written from its caller scce.scce035.TaskPreviewImageIcon.
 */
package com.fs.bean.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BeanFormat {

	/** The date in the given SimpleDateFormat pattern; a null date gives "". */
	public String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
