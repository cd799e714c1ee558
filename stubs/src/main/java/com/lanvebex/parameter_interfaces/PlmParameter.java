/*
 * Stand-in for the platform's parameter modeler: one parameter, a PlmParameter business object of
 * the ObjectStore whose state is kept in its attributes, so that a transaction's abort takes a
 * change back. Values, bounds and list items of a magnitude are kept in its MKS unit.
 */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweDictionary;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweValue;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.ObjectStore;

class PlmParameter implements IPlmParameter, IPlmParameterDisplay, IPlmParameterTolerancePrecision, IPlmParameterEntity
{
	static final String TYPE = "PlmParameter";

	private final String id;

	private PlmParameter(String id)
	{
		this.id = id;
	}

	static IPlmParameter aggregateNew(Context context, String parentId, String name, IKweType type, PLMParm_ValuationType valuationType) throws Exception
	{
		if (!ObjectStore.isObject(parentId))
			throw new Exception("Parent '" + parentId + "' does not exist");
		if (type == null)
			throw new Exception("No parameter type given");
		Map<String, Object> fields = new HashMap<>();
		fields.put("type", TYPE);
		fields.put("name", name);
		fields.put("revision", "A");
		fields.put("owner", context.getUser());
		fields.put("description", "");
		fields.put("attribute[Dimension]", type.getName());
		fields.put("attribute[ValuationType]", valuationType.name());
		String id = ObjectStore.create(context, fields);
		ObjectStore.create(context, Map.of("type", "ParameterAggregation", "from", parentId, "to", id));
		return new PlmParameter(id);
	}

	static IPlmParameter find(String id) throws Exception
	{
		if (!ObjectStore.isObject(id) || !TYPE.equals(ObjectStore.get(id, "type")))
			throw new Exception("'" + id + "' is no parameter");
		return new PlmParameter(id);
	}

	private Object get(String attribute)
	{
		return ObjectStore.get(id, "attribute[" + attribute + "]");
	}

	private void set(Context context, String attribute, Object value)
	{
		ObjectStore.set(context, id, "attribute[" + attribute + "]", value);
	}

	private String string(String attribute)
	{
		Object value = get(attribute);
		return value == null ? "" : (String) value;
	}

	private Double number(String attribute)
	{
		Object value = get(attribute);
		return value == null ? 0.0 : ((Number) value).doubleValue();
	}

	private PLMParm_RangeStatus rangeStatus(String attribute)
	{
		String status = string(attribute);
		return status.isEmpty() ? PLMParm_RangeStatus.UNDEFINED : PLMParm_RangeStatus.valueOf(status);
	}

	/** The type's default value, which also tells the kind of its values. */
	private Object defaultValue(Context context)
	{
		IKweType dimension = getDimension(context);
		if (dimension.isaKindOf("BooleanParameter"))
			return Boolean.FALSE;
		if (dimension.isaKindOf("StringParameter"))
			return "";
		if (dimension.isaKindOf("IntegerParameter"))
			return 0;
		return 0.0;
	}

	private BigDecimal displayFactor(Context context)
	{
		KweDictionary.Unit unit = (KweDictionary.Unit) getDisplayUnit(context);
		return unit == null ? BigDecimal.ONE : unit.getFactor();
	}

	private Object toMKS(Context context, Object value)
	{
		return value instanceof Double ? BigDecimal.valueOf((Double) value).multiply(displayFactor(context)).doubleValue() : value;
	}

	private Object fromMKS(Context context, Object value)
	{
		return value instanceof Double ? BigDecimal.valueOf((Double) value).divide(displayFactor(context), MathContext.DECIMAL64).doubleValue() : value;
	}

	private static boolean outside(double value, PLMParm_RangeStatus minStatus, double min, PLMParm_RangeStatus maxStatus, double max)
	{
		return (minStatus == PLMParm_RangeStatus.INCLUSIVE && value < min) || (minStatus == PLMParm_RangeStatus.EXCLUSIVE && value <= min)
				|| (maxStatus == PLMParm_RangeStatus.INCLUSIVE && value > max) || (maxStatus == PLMParm_RangeStatus.EXCLUSIVE && value >= max);
	}

	private PLMParm_ValuationStatus valuateValue(Context context, Object value)
	{
		if (!defaultValue(context).getClass().isInstance(value))
			return PLMParm_ValuationStatus.VALUATION_TYPE_MISMATCH;
		if (value instanceof Number && outside(((Number) value).doubleValue(), getMinStatus(context), number("Min"), getMaxStatus(context), number("Max")))
			return PLMParm_ValuationStatus.VALUATION_OUT_OF_RANGE;
		set(context, "Value", value);
		return PLMParm_ValuationStatus.VALUATION_OK;
	}

	private void setList(Context context, String attribute, IKweList values, boolean display)
	{
		List<Object> list = new ArrayList<>();
		for (int i = 1; i <= values.GetSize(); i++)
		{
			Object value = values.GetItem(i).instanceValue();
			list.add(display ? toMKS(context, value) : value);
		}
		set(context, attribute, List.copyOf(list));
	}

	private IKweList getList(Context context, String attribute)
	{
		IKweList values = new KweValue.KweList();
		Object list = get(attribute);
		if (list != null)
			for (Object value : (List<?>) list)
				values.InsertItem(values.GetSize() + 1, new KweValue(fromMKS(context, value)));
		return values;
	}

	@Override
	public String getId(Context context)
	{
		return id;
	}

	@Override
	public String getTitle(Context context)
	{
		return string("Title");
	}

	@Override
	public void setTitle(Context context, String title)
	{
		set(context, "Title", title);
	}

	@Override
	public String getObjectName(Context context)
	{
		return (String) ObjectStore.get(id, "name");
	}

	@Override
	public String getAggregatorId(Context context)
	{
		List<String> parents = ObjectStore.select(id, "to[ParameterAggregation].from.physicalid");
		return parents.isEmpty() ? null : parents.get(0);
	}

	@Override
	public IKweType getDimension(Context context)
	{
		return KweInterfacesServices.getKweDictionary().findType(context, string("Dimension"));
	}

	@Override
	public PLMParm_ValuationType getValuationType(Context context)
	{
		return PLMParm_ValuationType.valueOf(string("ValuationType"));
	}

	@Override
	public IKweUnit getDisplayUnit(Context context)
	{
		return KweInterfacesServices.getKweDictionary().findUnit(context, (String) get("DisplayUnit"));
	}

	@Override
	public void setDisplayUnit(Context context, IKweUnit unit)
	{
		set(context, "DisplayUnit", unit == null ? null : unit.getName());
	}

	@Override
	public PLMParm_ValuationStatus valuate(Context context, boolean value)
	{
		return valuateValue(context, value);
	}

	@Override
	public PLMParm_ValuationStatus valuate(Context context, String value)
	{
		return valuateValue(context, value);
	}

	@Override
	public PLMParm_ValuationStatus valuate(Context context, int value)
	{
		return valuateValue(context, value);
	}

	@Override
	public PLMParm_ValuationStatus valuateForDisplay(Context context, double value)
	{
		return valuateValue(context, toMKS(context, value));
	}

	@Override
	public boolean isValueSet(Context context)
	{
		return get("Value") != null;
	}

	@Override
	public void unset(Context context)
	{
		set(context, "Value", null);
	}

	@Override
	public Object getValueForDisplay(Context context)
	{
		Object value = get("Value");
		return fromMKS(context, value == null ? defaultValue(context) : value);
	}

	@Override
	public PLMParm_ValuationStatus setRange(Context context, double min, PLMParm_RangeStatus minStatus, double max, PLMParm_RangeStatus maxStatus)
	{
		if (minStatus != PLMParm_RangeStatus.UNDEFINED && maxStatus != PLMParm_RangeStatus.UNDEFINED && min > max)
			return PLMParm_ValuationStatus.VALUATION_INVALID_RANGE;
		Object value = get("Value");
		if (value instanceof Number && outside(((Number) value).doubleValue(), minStatus, min, maxStatus, max))
			return PLMParm_ValuationStatus.VALUATION_OUT_OF_RANGE;
		set(context, "MinStatus", minStatus.name());
		set(context, "Min", min);
		set(context, "MaxStatus", maxStatus.name());
		set(context, "Max", max);
		return PLMParm_ValuationStatus.VALUATION_OK;
	}

	@Override
	public PLMParm_ValuationStatus setRangeForDisplay(Context context, double min, PLMParm_RangeStatus minStatus, double max, PLMParm_RangeStatus maxStatus)
	{
		return setRange(context, (Double) toMKS(context, min), minStatus, (Double) toMKS(context, max), maxStatus);
	}

	@Override
	public PLMParm_RangeStatus getMinStatus(Context context)
	{
		return rangeStatus("MinStatus");
	}

	@Override
	public PLMParm_RangeStatus getMaxStatus(Context context)
	{
		return rangeStatus("MaxStatus");
	}

	@Override
	public double getMinValueForDisplay(Context context)
	{
		return (Double) fromMKS(context, number("Min"));
	}

	@Override
	public double getMaxValueForDisplay(Context context)
	{
		return (Double) fromMKS(context, number("Max"));
	}

	@Override
	public void setAuthorizedValues(Context context, IKweList values)
	{
		setList(context, "AuthorizedValues", values, false);
	}

	@Override
	public void setAuthorizedValuesForDisplay(Context context, IKweList values)
	{
		setList(context, "AuthorizedValues", values, true);
	}

	@Override
	public IKweList getAuthorizedValuesForDisplay(Context context)
	{
		return getList(context, "AuthorizedValues");
	}

	@Override
	public void setMultiValues(Context context, IKweList values)
	{
		setList(context, "MultiValues", values, false);
	}

	@Override
	public void setMultiValuesForDisplay(Context context, IKweList values)
	{
		setList(context, "MultiValues", values, true);
	}

	@Override
	public IKweList getMultiValuesForDisplay(Context context)
	{
		return getList(context, "MultiValues");
	}

	@Override
	public void setToleranceMin(Context context, double value, boolean relative)
	{
		set(context, "ToleranceMin", value);
	}

	@Override
	public void setToleranceMax(Context context, double value, boolean relative)
	{
		set(context, "ToleranceMax", value);
	}

	@Override
	public void setPrecisionMin(Context context, double value, boolean relative)
	{
		set(context, "PrecisionMin", value);
	}

	@Override
	public void setPrecisionMax(Context context, double value, boolean relative)
	{
		set(context, "PrecisionMax", value);
	}

	@Override
	public double getToleranceMin(Context context)
	{
		return number("ToleranceMin");
	}

	@Override
	public double getToleranceMax(Context context)
	{
		return number("ToleranceMax");
	}

	@Override
	public double getPrecisionMin(Context context)
	{
		return number("PrecisionMin");
	}

	@Override
	public double getPrecisionMax(Context context)
	{
		return number("PrecisionMax");
	}

	@Override
	public void setParameterPriority(Context context, String priority)
	{
		set(context, "Priority", priority);
	}

	@Override
	public void setObjectiveExtension(Context context)
	{
		set(context, "Objective", Boolean.TRUE);
	}

	@Override
	public boolean isObjective(Context context)
	{
		return Boolean.TRUE.equals(get("Objective"));
	}

	@Override
	public void setObjectiveType(Context context, String type)
	{
		set(context, "ObjectiveType", type);
	}

	@Override
	public String getObjectiveType(Context context)
	{
		return string("ObjectiveType");
	}

	@Override
	public void setObjectiveProbability(Context context, double value, IKweUnit unit)
	{
		set(context, "ObjectiveProbability", value);
		set(context, "ObjectiveProbabilityUnit", unit == null ? null : unit.getName());
	}

	@Override
	public Double getObjectiveProbability(Context context)
	{
		return number("ObjectiveProbability");
	}

	@Override
	public String getObjectiveProbabilityUnit(Context context)
	{
		return string("ObjectiveProbabilityUnit");
	}

	@Override
	public void setConfidenceLevel(Context context, double value, IKweUnit unit)
	{
		set(context, "ConfidenceLevel", value);
		set(context, "ConfidenceLevelUnit", unit == null ? null : unit.getName());
	}

	@Override
	public Double getConfidenceLevel(Context context)
	{
		return number("ConfidenceLevel");
	}

	@Override
	public String getConfidenceLevelUnit(Context context)
	{
		return string("ConfidenceLevelUnit");
	}
}
