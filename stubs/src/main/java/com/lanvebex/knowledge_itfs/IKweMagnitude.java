/*
 * Stand-in for the platform's knowledge dictionary: a magnitude, such as Length.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweMagnitude
{
	/** The unit that the magnitude's values are kept in. */
	IKweUnit getMKSUnit();
}
