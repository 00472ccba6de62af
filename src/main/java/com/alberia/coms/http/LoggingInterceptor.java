package com.alberia.coms.http;

import d.aq;
import d.ax;
import d.ay;
import d.bl;
import d.bo;
import d.bs;

import e.f_2;

import java.io.IOException;

import org.apache.log4j.Logger;

public class LoggingInterceptor implements ax
{
	
	private static final Logger logger;
	static
	{
		logger = Logger.getLogger(LoggingInterceptor.class);
	}
	
	@Override
	public bs a(ay chain) throws IOException
	{
		bl request = chain.a();
		
		logger.debug((Object) ("Req URL: " + request.a()));
		
		// t1 and t2 bracket only the chain.a(request) call, so the URL logging is not timed.
		long t1 = System.currentTimeMillis();
		bs response = chain.a(request);
		long t2 = System.currentTimeMillis();
		
		// If chain.a(request) throws IOException, neither the time nor the code is logged.
		logger.debug((Object) ("Time: " + (t2 - t1) + " ms"));
		logger.debug((Object) ("Res Code: " + response.c()));
		
		return response;
	}

	
	private String formatHeaders(aq h)
	{
		StringBuilder buf = new StringBuilder();
		for (String n : h.b())
		{
			buf.append(n + "=" + h.a(n) + ", ");
		}
		return buf.toString().trim();
	}
	
	private String bodyToString(bo b)
	{
		f_2 buf = new f_2();
		if (b != null)
			b.a(buf);
		
		return buf.t();
	}
	
}
