/*
 * Stand-in for the platform's RestService. The platform's sign-in is not rebuilt here: the user is
 * the name in the request's HTTP Basic Authorization header, and its password is not checked.
 */
package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import matrix.db.Context;

public class RestService
{
	/** A context for the request's user and language; throws when the request names no user. */
	protected Context getAuthenticatedContext(HttpServletRequest request, boolean securityContextRequired) throws Exception
	{
		String header = request.getHeader("Authorization");
		String user = "";
		if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6))
		{
			String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			user = credentials.split(":", 2)[0];
		}
		if (user.isEmpty())
			throw new Exception("The request is not authenticated");
		return new Context(user, request.getLocale().getLanguage());
	}
}
