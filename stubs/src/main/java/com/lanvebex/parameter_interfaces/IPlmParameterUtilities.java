/*
 * Stand-in for the platform's parameter modeler: makes parameters.
 */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweType;

import matrix.db.Context;

public interface IPlmParameterUtilities
{
	/** A new parameter aggregated under the parent; throws for an unknown parent or a null type. */
	IPlmParameter aggregateNewPLMParam(Context context, String parentId, String name, IKweType type, IPlmParameter.PLMParm_ValuationType valuationType) throws Exception;
}
