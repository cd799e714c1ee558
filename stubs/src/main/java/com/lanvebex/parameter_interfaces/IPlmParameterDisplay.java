/*
 * Stand-in for the platform's parameter modeler: a parameter's values in its display
 * unit, converted from and to the MKS unit; no conversion where it has no display unit.
 */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweList;

import matrix.db.Context;

public interface IPlmParameterDisplay
{
	PLMParm_ValuationStatus valuateForDisplay(Context context, double value);

	/** Boolean, String, Integer or Double */
	Object getValueForDisplay(Context context);

	PLMParm_ValuationStatus setRangeForDisplay(Context context, double min, PLMParm_RangeStatus minStatus, double max, PLMParm_RangeStatus maxStatus);

	double getMinValueForDisplay(Context context);

	double getMaxValueForDisplay(Context context);

	void setAuthorizedValuesForDisplay(Context context, IKweList values);

	IKweList getAuthorizedValuesForDisplay(Context context);

	void setMultiValuesForDisplay(Context context, IKweList values);

	IKweList getMultiValuesForDisplay(Context context);
}
