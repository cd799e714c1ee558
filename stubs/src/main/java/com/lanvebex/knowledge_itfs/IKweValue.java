/*
 * Stand-in for the platform's knowledge dictionary: a value.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweValue
{
	/** The Java value: Boolean, String, Integer, Double or IKweList. */
	Object instanceValue();

	String asString();
}
