/*
 * Stand-in for the platform's matrix.db.Context: the user and language of one request, and its
 * transaction on the in-memory ObjectStore. Not the platform's code.
 */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

public class Context
{
	private final String user;
	private final Session session;
	// undo actions of the open transaction, latest last; null while no transaction is open
	private List<Runnable> undo;

	public Context(String user, String language)
	{
		this.user = user;
		this.session = new Session(language);
	}

	public String getUser()
	{
		return user;
	}

	public Session getSession()
	{
		return session;
	}

	public void start(boolean update)
	{
		undo = new ArrayList<>();
	}

	public boolean commitWithCheck()
	{
		undo = null;
		return true;
	}

	public void abort()
	{
		if (undo == null)
			return;
		synchronized (ObjectStore.class)
		{
			for (int i = undo.size() - 1; i >= 0; i--)
				undo.get(i).run();
		}
		undo = null;
	}

	void logUndo(Runnable action)
	{
		if (undo != null)
			undo.add(action);
	}

	public static class Session
	{
		private final String language;

		Session(String language)
		{
			this.language = language;
		}

		public String getLanguage()
		{
			return language;
		}
	}
}
