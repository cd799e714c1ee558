/*
 * Declares a Jakarta REST application rooted at /resources/parameter whose single listed service
 * class is PARAuthoring.
 */
package com.lanvebex.parameter.rest.util;

import com.lanvebex.parameter.rest.authoring.PARAuthoring;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/parameter")
public class PARModeler extends ModelerBase {

	@Override
	public Class<?>[] getServices() {
		// Each call builds a new array holding exactly one class.
		return new Class<?> [] {   PARAuthoring.class  };                                    
	}  
}
