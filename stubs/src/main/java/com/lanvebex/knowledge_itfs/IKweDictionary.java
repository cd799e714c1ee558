/*
 * Stand-in for the platform's knowledge dictionary: the types, magnitudes and units it knows by name.
 */
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary
{
	/** The type of that name, or null. */
	IKweType findType(Context context, String name);

	/** The magnitude of that name, or null. */
	IKweMagnitude findMagnitude(Context context, String name);

	/** The unit of that name in any magnitude, or null. */
	IKweUnit findUnit(Context context, String name);
}
