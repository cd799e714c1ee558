/*
 * Stand-in for the platform's knowledge dictionary: a type.
 */
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweType
{
	String getName();

	/** True for this type and each of its ancestors. */
	boolean isaKindOf(String typeName);

	/** A new value of this type; the List type gives a new, empty list. */
	IKweValue createValue(Context context, Object arguments);
}
