/*
 * Stand-in for the platform's com.matrixone.apps.domain.util.FrameworkUtil.
 */
package com.matrixone.apps.domain.util;

import java.util.regex.Pattern;

import matrix.util.StringList;

public class FrameworkUtil
{
	/** The parts of text between the separators. */
	public static StringList split(String text, String separator)
	{
		return StringList.create(text.split(Pattern.quote(separator)));
	}
}
