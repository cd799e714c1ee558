/*
 * Stand-in for the platform's ModelerBase: a JAX-RS application whose classes are the services
 * that the subclass names.
 */
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ModelerBase extends Application
{
	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses()
	{
		return new LinkedHashSet<>(List.of(getServices()));
	}
}
