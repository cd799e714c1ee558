/*
 * Stand-in for the platform's knowledge dictionary: its entry points.
 */
package com.lanvebex.knowledge_itfs;

public class KweInterfacesServices
{
	public static IKweDictionary getKweDictionary()
	{
		return KweDictionary.INSTANCE;
	}

	public static IKweValueFactory getKweValueFactory()
	{
		return KweValue.FACTORY;
	}
}
