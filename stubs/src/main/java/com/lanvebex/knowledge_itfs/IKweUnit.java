/*
 * Stand-in for the platform's knowledge dictionary: a unit of a magnitude.
 */
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweUnit
{
	String getName();

	String getSymbol();

	String getNLSName(Context context);
}
