/*
 * Stand-in for the platform's matrix.db.QueryIterator: the results of a QueryParams.
 */
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class QueryIterator implements Iterable<BusinessObjectWithSelect>
{
	private final List<BusinessObjectWithSelect> results;

	QueryIterator(List<BusinessObjectWithSelect> results)
	{
		this.results = results;
	}

	@Override
	public Iterator<BusinessObjectWithSelect> iterator()
	{
		return results.iterator();
	}

	public void close()
	{
	}
}
