package com.hcl.appscan.ifa.common;

/**
 * Defines a class that can apply indirect issue analysis
 */
public interface IIfaLayer extends AutoCloseable{
	/**
	 * Apply the indirect issue analysis algorithm associated with the implementing
	 * class to the target
	 * 
	 * Do not call directly: use IfaQueue.applyIfa()
	 */
	void applyIfa(IfaTarget t);
	
	/**
	 * Get the display name ("the name the IIfaLayer is displayed as in messages shown to the user") 
	 * for this IIfaLayer
	 * 
	 * For "simple" IIfaLayers which do not aggregate other IIfaLayers, this should return the standard
	 * output of getClass().getSimpleName()
	 */
	String getIfaName();
}
