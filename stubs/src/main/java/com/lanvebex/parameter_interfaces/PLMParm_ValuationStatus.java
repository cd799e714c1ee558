/*
 * Stand-in for the platform's parameter modeler: the outcome of a valuation or of a range.
 */
package com.lanvebex.parameter_interfaces;

public enum PLMParm_ValuationStatus
{
	VALUATION_OK,
	/** the value lies outside the range, or the range leaves out the value that is set */
	VALUATION_OUT_OF_RANGE,
	/** the range's min is above its max */
	VALUATION_INVALID_RANGE,
	/** the value is not of the parameter's kind */
	VALUATION_TYPE_MISMATCH
}
