/*
 * Stand-in for the platform's matrix.db.BusinessObject: a business object of the ObjectStore, by id.
 */
package matrix.db;

public class BusinessObject
{
	protected final String id;

	public BusinessObject(String id)
	{
		this.id = id;
	}

	/** Removes the object and its relationships; throws for an unknown id. */
	public void remove(Context context) throws Exception
	{
		ObjectStore.remove(context, id, false);
	}
}
