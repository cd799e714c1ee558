/*
 * Stand-in for the platform's knowledge dictionary: a value, a list of values, and the factory of values.
 */
package com.lanvebex.knowledge_itfs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class KweValue implements IKweValue
{
	static final IKweValueFactory FACTORY = new IKweValueFactory()
	{
		public IKweValue createBoolean(Context context, boolean value)
		{
			return new KweValue(value);
		}

		public IKweValue createString(Context context, String value)
		{
			return new KweValue(value);
		}

		public IKweValue createInteger(Context context, int value)
		{
			return new KweValue(value);
		}

		public IKweValue createReal(Context context, double value)
		{
			return new KweValue(value);
		}
	};

	private final Object value;

	public KweValue(Object value)
	{
		this.value = value;
	}

	@Override
	public Object instanceValue()
	{
		return value;
	}

	@Override
	public String asString()
	{
		return String.valueOf(value);
	}

	public static class KweList implements IKweList
	{
		private final List<IKweValue> items = new ArrayList<>();

		@Override
		public void InsertItem(int position, IKweValue value)
		{
			items.add(position - 1, value);
		}

		@Override
		public int GetSize()
		{
			return items.size();
		}

		@Override
		public IKweValue GetItem(int position)
		{
			return items.get(position - 1);
		}
	}
}
