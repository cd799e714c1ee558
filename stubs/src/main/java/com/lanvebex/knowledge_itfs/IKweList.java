/*
 * Stand-in for the platform's knowledge dictionary: a list of values, counted from 1.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweList
{
	/** Puts the value at that position: GetSize()+1 appends. */
	void InsertItem(int position, IKweValue value);

	int GetSize();

	IKweValue GetItem(int position);
}
