/*
 * Stand-in for the platform's matrix.db.User: the owner of a business object, by name.
 */
package matrix.db;

public class User
{
	private final String name;

	public User(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
