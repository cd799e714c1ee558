/*
 * Stand-in for the platform's knowledge dictionary: its types, magnitudes and units, read from
 * kwe-dictionary.txt. Types: List; Real, Integer, String, Boolean; each magnitude (a kind of
 * Magnitude); and a parameter type for each of those dimensions (RealParameter, LengthParameter...).
 */
package com.lanvebex.knowledge_itfs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class KweDictionary implements IKweDictionary
{
	static final KweDictionary INSTANCE = new KweDictionary();

	private final Map<String, Type> types = new HashMap<>();
	private final Map<String, Magnitude> magnitudes = new LinkedHashMap<>();
	private final Map<String, Unit> units = new HashMap<>();
	private final List<String> parameterTypes = new ArrayList<>();

	private KweDictionary()
	{
		try (BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/kwe-dictionary.txt"), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] fields = line.split("\t");
				Unit unit = new Unit(fields[1], fields[2], fields[3], new BigDecimal(fields[4]));
				magnitudes.computeIfAbsent(fields[0], name -> new Magnitude()).units.add(unit);
				units.put(unit.name, unit);
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		List<String> dimensions = new ArrayList<>(List.of("Real", "Integer", "String", "Boolean"));
		dimensions.addAll(magnitudes.keySet());
		for (String name : new String[] { "List", "Magnitude" })
			types.put(name, new Type(name, null));
		for (String dimension : dimensions)
		{
			types.put(dimension, new Type(dimension, magnitudes.containsKey(dimension) ? types.get("Magnitude") : null));
			types.put(dimension + "Parameter", new Type(dimension + "Parameter", null));
			parameterTypes.add(dimension + "Parameter");
		}
	}

	/** The names of the parameter types, one for each dimension. */
	public List<String> getParameterTypes()
	{
		return parameterTypes;
	}

	@Override
	public IKweType findType(Context context, String name)
	{
		return types.get(name);
	}

	@Override
	public Magnitude findMagnitude(Context context, String name)
	{
		return magnitudes.get(name);
	}

	@Override
	public Unit findUnit(Context context, String name)
	{
		return units.get(name);
	}

	static class Type implements IKweType
	{
		private final String name;
		private final Type parent;

		Type(String name, Type parent)
		{
			this.name = name;
			this.parent = parent;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public boolean isaKindOf(String typeName)
		{
			for (Type type = this; type != null; type = type.parent)
				if (type.name.equals(typeName))
					return true;
			return false;
		}

		@Override
		public IKweValue createValue(Context context, Object arguments)
		{
			if (!name.equals("List"))
				throw new UnsupportedOperationException("This stand-in makes values of the List type only, not of " + name);
			return new KweValue(new KweValue.KweList());
		}
	}

	public static class Magnitude implements IKweMagnitude
	{
		private final List<IKweUnit> units = new ArrayList<>();

		public List<IKweUnit> getUnits()
		{
			return units;
		}

		@Override
		public IKweUnit getMKSUnit()
		{
			return units.get(0);
		}
	}

	public static class Unit implements IKweUnit
	{
		private final String name;
		private final String symbol;
		private final String nlsName;
		private final BigDecimal factor;

		Unit(String name, String symbol, String nlsName, BigDecimal factor)
		{
			this.name = name;
			this.symbol = symbol;
			this.nlsName = nlsName;
			this.factor = factor;
		}

		/** A value in this unit times the factor gives it in the magnitude's MKS unit. */
		public BigDecimal getFactor()
		{
			return factor;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public String getSymbol()
		{
			return symbol;
		}

		@Override
		public String getNLSName(Context context)
		{
			return nlsName;
		}
	}
}
