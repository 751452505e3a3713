/*
 * Hands the base trace layer a RemoteTraceModel built from an address and, optionally, an
 * endpoint; all filtering comes from the base class.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.nlp.model.Trace.RemoteTraceModel;

public class RemoteTraceIfaLayer extends BaseTraceIfaLayer
{
	public RemoteTraceIfaLayer(String address) throws Exception
	{
		super(new RemoteTraceModel(address));
	}
	
	
	public RemoteTraceIfaLayer(String address, String endpoint) throws Exception
	{
		super(new RemoteTraceModel(address, endpoint));
	}
	

	@Override
	public String getIfaName()
	{
		return this.getClass().getSimpleName();
	}

}
