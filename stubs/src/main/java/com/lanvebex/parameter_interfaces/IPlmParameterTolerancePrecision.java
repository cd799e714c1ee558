/*
 * Stand-in for the platform's parameter modeler: a parameter's tolerances and precisions.
 */
package com.lanvebex.parameter_interfaces;

import matrix.db.Context;

public interface IPlmParameterTolerancePrecision
{
	void setToleranceMin(Context context, double value, boolean relative);

	void setToleranceMax(Context context, double value, boolean relative);

	void setPrecisionMin(Context context, double value, boolean relative);

	void setPrecisionMax(Context context, double value, boolean relative);

	double getToleranceMin(Context context);

	double getToleranceMax(Context context);

	double getPrecisionMin(Context context);

	double getPrecisionMax(Context context);
}
