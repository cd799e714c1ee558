/*
 * Stand-in for the platform's MQL: answers "print bus ID select SELECTABLE dump SEPARATOR" from the
 * ObjectStore, with $1, $2 ... taken from the arguments. Any other command throws.
 */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.ObjectStore;

public class MqlUtil
{
	public static String mqlCommand(Context context, String command, String[] args) throws Exception
	{
		String[] words = command.trim().split("\\s+");
		for (int i = 0; i < words.length; i++)
			if (words[i].matches("\\$\\d+"))
				words[i] = args[Integer.parseInt(words[i].substring(1)) - 1];
		if (words.length != 7 || !words[0].equals("print") || !words[1].equals("bus") || !words[3].equals("select") || !words[5].equals("dump"))
			throw new Exception("MQL command not supported: " + command);
		return String.join(words[6], ObjectStore.select(words[2], words[4]));
	}
}
