/*
 * Stand-in for the platform's parameter modeler: the status of a range bound.
 */
package com.lanvebex.parameter_interfaces;

public enum PLMParm_RangeStatus
{
	/** no bound */
	UNDEFINED,
	INCLUSIVE,
	EXCLUSIVE
}
