package com.hcl.appscan.ifa.common;

import com.ibm.appscan.assessment.model.Finding;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Class which allows IIfaLayers to be registered with filter predicates and applied to an IfaAssessment
 */
public class IfaQueue implements IIfaLayer{
	
	private class IfaPair {
		
		private IIfaLayer m_ifa;
		private Predicate<Finding> m_predicate;
		
		private IfaPair(IIfaLayer ifa, Predicate<Finding> p){
			m_ifa = ifa;
			m_predicate = p;
		}
	}
		
	private ArrayList<IfaPair> m_list;
	
	public IfaQueue(){
		m_list = new ArrayList<>();
	}
	
	/**
	 * Register an IIfaLayer with this IfaQueue and associate it with a Predicate to filter Findings
	 */
	public IfaQueue register(IIfaLayer ifa, Predicate<Finding> p){
		m_list.add(new IfaPair(ifa, p));
		return this;
	}

	/**
	 * Entrypoint to IFA algorithms: begin IFA algorithms on an IfaAssessment
	 */
	public IfaAssessment applyIfa(IfaAssessment a){
		// Layers run in registration order; each slice is taken after earlier layers ran, so
		// Findings they decided are not offered again.
		IfaTarget t = new IfaTarget(a);
		for(IfaPair pair : m_list){
			IfaTarget slice = t.slice(pair.m_predicate);
			// The row is started before the layer runs so its includes, excludes and exceptions
			// are counted against it.
			a.newRow(pair.m_ifa.getIfaName(), slice.size());
			pair.m_ifa.applyIfa(slice);
		}
		return a;
	}

	@Override
	public void close() throws Exception {
		// Every layer is closed even if an earlier close throws; only the first exception is
		// rethrown.
		ArrayList<Exception> exceptions = new ArrayList<>();
		for(IfaPair p : m_list){
			try{
				p.m_ifa.close();
			} catch(Exception e){
				exceptions.add(e);
			}
		}

		if(exceptions.isEmpty()){
			return;
		}
		throw exceptions.get(0);
	}

	/**
	 * !!! Generally Should Not Call !!!
	 *
	 * IfaQueue has looser encapsulation than other IIfaLayer implementations, meaning it is possible
	 * to call it like an ordinary IIfaLayer. However, IfaQueue assumes it exists on its own so many features
	 * of an IfaTarget do not behave as expected.
	 *
	 * Use IfaQueue.applyIfa(IfaAssessment) instead
	 */
	@Override
	public void applyIfa(IfaTarget t){
		// No newRow() is called here, so a layer's counts go to whatever row the caller's log is
		// on.
		for(IfaPair pair : m_list){
			IfaTarget slice = t.slice(pair.m_predicate);
			pair.m_ifa.applyIfa(slice);
		}
	}
	/**
	 * Return a concatenation of the display names of the IIfaLayers contained within
	 */
	@Override
	public String getIfaName(){
		ArrayList<String> arr = new ArrayList<>();
		arr.add(getClass().getSimpleName());
		m_list.forEach(p -> arr.add(p.m_ifa.getIfaName()));
		// E.g. a queue of A and B gives "IfaQueue/ A/ B".
		return String.join("/ ", arr);
	}
}
