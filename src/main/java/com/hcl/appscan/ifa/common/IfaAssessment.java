package com.hcl.appscan.ifa.common;

import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.logging.Message;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Optional;

/**
 * Wrapper for an Assessment which tracks whether each Finding has been tested for an include/exclude determination
 */
public class IfaAssessment{
	
	private IIfaLog m_log;
	private Optional<Assessment> m_assessment;

	private Optional<HashSet<Finding>> m_set; // (unhandled) findings and not-findings
	
	/**
	 * The new Assessment starts with only the details of `a`, and each Finding is added back to it
	 * only once include() or exclude() decides it.
	 */
	public IfaAssessment(Assessment a, IIfaLog t){
		m_log = t;
		Assessment new_assessment = new Assessment();
		new_assessment.copyAssessmentDetails(a);
		m_assessment = Optional.of(new_assessment);
		
		// Both included and excluded Findings of `a` start out unhandled
		HashSet<Finding>
			new_set = new HashSet<>(a.getFindingMap().size()); // Approximate size
		new_set.addAll(a.getFindingList());
		new_set.addAll(a.getExcludedFindings());
		m_set = Optional.of(new_set);
	}
	
	/**
	 * Extract the wrapped Assessment, releasing the references held by this wrapper
	 * 
	 * Can only be called once all Findings have been handled
	 */
	public Assessment unwrap(){
		// Throws on a wrapper that was already unwrapped, because m_set is then empty and get()
		// fails.
		if(!m_set.get().isEmpty()){
			throw new NoSuchElementException("Cannot unwrap " + getClass().getName() + " with findings remaining");
		}
		m_set = Optional.empty();
		Assessment a = m_assessment.get();
		m_assessment = Optional.empty();
		return a;
	}

	HashSet<Finding> getFindings(){
		return m_set.get();
	}
	
	/**
	 * Activate the wrapped Assessment by including Finding f
	 * 
	 * Do not call directly: use IfaTarget.includeFinding()
	 */
	void include(Finding f){
		// A Finding can be decided only once; a second decision or an unknown Finding throws
		// before the Assessment or log changes.
		if(!m_set.get().remove(f)){
			throw new NoSuchElementException("Can't include finding not present in unhandled set");
		}
		m_assessment.get().addFinding(f);
		m_log.logInclude(f);
	}
	
	/**
	 * Activate the wrapped assessment by excluding Finding f
	 * 
	 * Do not call directly: use IfaTarget.excludeFinding()
	 */
	void exclude(Finding f){
		if(!m_set.get().remove(f)){
			throw new NoSuchElementException("Can't exclude finding not present in unhandled set");
		}
		m_assessment.get().addExcludedFinding(f);
		m_log.logExclude(f);
	}
	
	/**
	 * Notify the wrapped assessment that the next iteration of indirect issue analysis
	 * will begin
	 *
	 * Do not call directly: use IfaQueue.applyIfa()
	 */
	void newRow(String ifaName, int nFindings){
		m_log.newRow(ifaName, nFindings);
	}
	
	int size(){
		return m_set.get().size();
	}

	void logException(Exception e){
		m_log.logException(e);
	}

	/**
	 * Log a Message which will be shown to the user when indirect issue analysis has completed
	 *
	 * Do not call directly: use IfaTarget.addMessage()
	 */
	void addMessage(Message m){
		m_log.addMessage(m);
	}
}
