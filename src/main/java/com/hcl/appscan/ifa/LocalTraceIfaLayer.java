/*
 * Runs trace-based filtering through a LocalTraceModel it creates itself, then attaches the Java
 * service's log file contents to the target as a message. The model goes to the base class and is
 * also kept here so close() can release it.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IfaTarget;
import com.hcl.appscan.ifa.nlp.model.Trace.IfaJavaService;
import com.hcl.appscan.ifa.nlp.model.Trace.LocalTraceModel;
import com.ibm.appscan.common.logging.Message;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

public class LocalTraceIfaLayer extends BaseTraceIfaLayer
{
	private LocalTraceModel m_model;

	
	public LocalTraceIfaLayer() throws Exception
	{
		this(new LocalTraceModel());
	}
	
	
	private LocalTraceIfaLayer(LocalTraceModel model) throws Exception
	{
		super(model);
		m_model = model;
	}
	

	@Override
	public void close() throws Exception 
	{
		m_model.close();
	}
	
	
	@Override
	public void applyIfa(IfaTarget target)
	{
		// An empty target skips both the base filtering and the log read.
		if(target.size() < 1)
		{
			return;
		}
		super.applyIfa(target);
		
		try
		{
			String service_log = FileUtils.readFileToString(IfaJavaService.getLogFile(), Charset.defaultCharset());
			
			Thread.sleep(5000);
			
			target.addMessage(new Message(1, service_log));
		}
		catch (IOException  | InterruptedException e)
		{
			// Read or interrupt failures are logged on the target, not thrown.
			target.logException(e);
		}
		
	}
	
	
	@Override
	public String getIfaName()
	{
		return this.getClass().getSimpleName();
	}

}
