/*
 * Stand-in for the platform's string resources: reads NAME.properties from the class path.
 */
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.ResourceBundle;

import matrix.db.Context;

public class EnoviaResourceBundle
{
	/** The text of the key in that locale; throws for an unknown key. */
	public static String getProperty(Context context, String bundle, Locale locale, String key)
	{
		return ResourceBundle.getBundle(bundle, locale).getString(key);
	}
}
