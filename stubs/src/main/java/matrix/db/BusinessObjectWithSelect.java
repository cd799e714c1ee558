/*
 * Stand-in for the platform's matrix.db.BusinessObjectWithSelect: one business object with the
 * values of the selectables asked for.
 */
package matrix.db;

import java.util.List;
import java.util.Map;

public class BusinessObjectWithSelect extends BusinessObject
{
	private final Map<String, List<String>> data;

	BusinessObjectWithSelect(String id, Map<String, List<String>> data)
	{
		super(id);
		this.data = data;
	}

	/** The first value of the selectable, "" where it has none. */
	public String getSelectData(String select)
	{
		List<String> values = data.get(select);
		return values == null || values.isEmpty() ? "" : values.get(0);
	}
}
