/*
 * Stand-in for the platform's parameter modeler: a parameter, its value, range and lists.
 * Values of a magnitude are kept in its MKS unit.
 */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;

import matrix.db.Context;

public interface IPlmParameter
{
	enum PLMParm_ValuationType
	{
		NONE,
		SIMPLE,
		MULTI
	}

	String getId(Context context);

	String getTitle(Context context);

	void setTitle(Context context, String title);

	String getObjectName(Context context);

	/** The parent that aggregates the parameter, or null. */
	String getAggregatorId(Context context);

	IKweType getDimension(Context context);

	PLMParm_ValuationType getValuationType(Context context);

	IKweUnit getDisplayUnit(Context context);

	/** null clears it */
	void setDisplayUnit(Context context, IKweUnit unit);

	PLMParm_ValuationStatus valuate(Context context, boolean value);

	PLMParm_ValuationStatus valuate(Context context, String value);

	PLMParm_ValuationStatus valuate(Context context, int value);

	boolean isValueSet(Context context);

	/** Back to the type's default value. */
	void unset(Context context);

	PLMParm_ValuationStatus setRange(Context context, double min, PLMParm_RangeStatus minStatus, double max, PLMParm_RangeStatus maxStatus);

	PLMParm_RangeStatus getMinStatus(Context context);

	PLMParm_RangeStatus getMaxStatus(Context context);

	void setAuthorizedValues(Context context, IKweList values);

	void setMultiValues(Context context, IKweList values);
}
