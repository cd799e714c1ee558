/*
 * Stand-in for the platform's matrix.util.StringList: a list of strings.
 */
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;

public class StringList extends ArrayList<String>
{
	public StringList()
	{
	}

	public StringList(int size)
	{
		super(size);
	}

	public static StringList create(String[] values)
	{
		StringList list = new StringList(values.length);
		list.addAll(Arrays.asList(values));
		return list;
	}
}
