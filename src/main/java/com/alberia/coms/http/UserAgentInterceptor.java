/*
 * OkHttp interceptor that sends every request on with one fixed User-Agent.
 */
package com.alberia.coms.http;

import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor
{
	private String userAgent;
	
	public UserAgentInterceptor(String userAgent)
	{
		this.userAgent = userAgent;
	}
	
	
	// Replaces any existing User-Agent header with the configured value
	@Override
	public Response intercept(Chain chain) throws IOException
	{
		// The header is removed first because addHeader appends, which would otherwise leave two
		// User-Agent values.
		return chain.proceed(
				chain.request().newBuilder()
				.removeHeader("User-Agent")
				.addHeader("User-Agent", userAgent)
				.build()
				);
	}
}
