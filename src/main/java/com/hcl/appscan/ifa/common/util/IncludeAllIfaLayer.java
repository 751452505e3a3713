/*
 * Includes every Finding in its target, after first passing each to an optional Consumer. The
 * optional name is appended to the class name for display.
 */
package com.hcl.appscan.ifa.common.util;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.model.Finding;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Assist in debugging by optionally giving every Finding the opportunity to consume a Consumer<Finding> and then including it
 */
public class IncludeAllIfaLayer implements IIfaLayer {
	
	private String m_name = "";
	private Optional<Consumer<Finding>> m_action = Optional.empty();
	
	public IncludeAllIfaLayer(){
	}

	public IncludeAllIfaLayer(String name){
		m_name = name;
	}

	public IncludeAllIfaLayer(String name, Consumer<Finding> action){
		this(name);

		m_action = Optional.of(action);
	}
	
	@Override
	public void close() throws Exception{
		;
	}
	
	@Override
	public void applyIfa(IfaTarget t){
		// The action runs over the whole target before any inclusion, so it sees every Finding
		// while all are still unhandled.
		m_action.ifPresent(a -> t.forEach(a));
		// iterator() walks a copy of the slice, so includeFinding can remove from the slice during
		// this loop.
		t.forEach(f -> t.includeFinding(f));
	}

	@Override
	public String getIfaName(){
		return getClass().getSimpleName() + m_name;
	}
}
