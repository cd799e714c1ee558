/*
 * Stand-in for the platform's matrix.db.QueryParams: selects of given business objects, answered
 * from the ObjectStore.
 */
package matrix.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class QueryParams
{
	private StringList ids = new StringList();
	private StringList selects = new StringList();

	public static QueryParams getParams()
	{
		return new QueryParams();
	}

	public QueryParams setIds(StringList ids)
	{
		this.ids = ids;
		return this;
	}

	public QueryParams setSelectStatements(StringList selects)
	{
		this.selects = selects;
		return this;
	}

	public QueryParams setSubstitute(boolean substitute)
	{
		return this;
	}

	/** One result for each id; throws for an unknown id. */
	public QueryIterator exec(Context context) throws Exception
	{
		List<BusinessObjectWithSelect> results = new ArrayList<>();
		for (String id : ids)
		{
			Map<String, List<String>> data = new LinkedHashMap<>();
			for (String select : selects)
				data.put(select, ObjectStore.select(id, select));
			results.add(new BusinessObjectWithSelect(id, data));
		}
		return new QueryIterator(results);
	}
}
