/*
 * Stand-in for the platform's parameter modeler: a parameter's priority and objective.
 */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweUnit;

import matrix.db.Context;

public interface IPlmParameterEntity
{
	void setParameterPriority(Context context, String priority);

	/** Makes the parameter an objective. */
	void setObjectiveExtension(Context context);

	boolean isObjective(Context context);

	void setObjectiveType(Context context, String type);

	String getObjectiveType(Context context);

	void setObjectiveProbability(Context context, double value, IKweUnit unit);

	Double getObjectiveProbability(Context context);

	String getObjectiveProbabilityUnit(Context context);

	void setConfidenceLevel(Context context, double value, IKweUnit unit);

	Double getConfidenceLevel(Context context);

	String getConfidenceLevelUnit(Context context);
}
