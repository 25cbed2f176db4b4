/*
 * Stand-in for the web framework's DateUtils (not served by any registry).
 */
package org.autumn.framework.util;

import java.util.Date;

public class DateUtils {

	/** The current time. */
	public static Date getNow() {
		return new Date();
	}
}
