/*
 * Stand-in for the platform's parameter modeler: its entry points, over the knowledge dictionary
 * stand-in and the ObjectStore.
 */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweDictionary;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import java.util.List;

import matrix.db.Context;

public class ParameterInterfacesServices
{
	private static KweDictionary dictionary()
	{
		return (KweDictionary) KweInterfacesServices.getKweDictionary();
	}

	public static IPlmParameterUtilities getPlmParameterUtilities()
	{
		return PlmParameter::aggregateNew;
	}

	/** Throws for an id that is no parameter. */
	public static IPlmParameter getParameterById(Context context, String id) throws Exception
	{
		return PlmParameter.find(id);
	}

	/** The names of the parameter types. */
	public static List<String> getAllDimensions(Context context)
	{
		return dictionary().getParameterTypes();
	}

	public static IKweUnit[] getUnits(Context context, IKweMagnitude magnitude)
	{
		return ((KweDictionary.Magnitude) magnitude).getUnits().toArray(new IKweUnit[0]);
	}

	/** The units of the parameter type's magnitude; none for a type with no magnitude. */
	public static List<IKweUnit> getRelatedUnits(Context context, IKweType type)
	{
		KweDictionary.Magnitude magnitude = dictionary().findMagnitude(context, type.getName().replace("Parameter", ""));
		return magnitude == null ? List.of() : magnitude.getUnits();
	}
}
