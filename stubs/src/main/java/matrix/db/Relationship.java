/*
 * Stand-in for the platform's matrix.db.Relationship: a relationship of the ObjectStore, by id.
 */
package matrix.db;

public class Relationship
{
	private final String id;

	public Relationship(String id)
	{
		this.id = id;
	}

	/** Removes the relationship; throws for an unknown id. */
	public void remove(Context context) throws Exception
	{
		ObjectStore.remove(context, id, true);
	}
}
