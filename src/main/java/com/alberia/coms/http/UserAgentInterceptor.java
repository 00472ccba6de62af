package com.alberia.coms.http;

import d.ax;
import d.ay;
import d.bs;

import java.io.IOException;

public class UserAgentInterceptor implements ax
{
	private String userAgent;
	
	/**
	 * Set once here and applied unchanged to every request this interceptor handles.
	 */
	public UserAgentInterceptor(String userAgent)
	{
		this.userAgent = userAgent;
	}
	
	
	// Replaces any existing User-Agent header with the configured value
	@Override
	public bs a(ay chain) throws IOException
	{
		return chain.a(
				chain.a().f()
				.b("User-Agent")
				.b("User-Agent", userAgent)
				.d()
				);
	}
}
