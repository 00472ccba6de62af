package com.alberia.coms.http;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;

import org.apache.log4j.Logger;

public class LoggingInterceptor implements Interceptor
{
	
	private static final Logger logger;
	static
	{
		logger = Logger.getLogger(LoggingInterceptor.class);
	}
	
	@Override
	public Response intercept(Chain chain) throws IOException
	{
		Request request = chain.request();
		
		logger.debug("Req URL: " + request.url());
		
		// t1 and t2 bracket only the chain.proceed(request) call, so the URL logging is not timed.
		long t1 = System.currentTimeMillis();
		Response response = chain.proceed(request);
		long t2 = System.currentTimeMillis();
		
		// If chain.proceed(request) throws IOException, neither the time nor the code is logged.
		logger.debug("Time: " + (t2 - t1) + " ms");
		logger.debug("Res Code: " + response.code());
		
		return response;
	}

	
	private String formatHeaders(Headers h)
	{
		StringBuilder buf = new StringBuilder();
		for (String n : h.names())
		{
			buf.append(n + "=" + h.get(n) + ", ");
		}
		return buf.toString().trim();
	}
	
	private String bodyToString(RequestBody b) throws IOException
	{
		Buffer buf = new Buffer();
		if (b != null)
			b.writeTo(buf);
		
		return buf.readUtf8();
	}
	
}
