package com.hcl.appscan.ifa.common;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.logging.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Spliterator;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Wrapper for an IfaAssessment which allows a subset of the Findings contained within to be safely accessed
 *
 * Distinct IfaTarget instances can independently target the same Findings, meaning two different include/exclude
 * decisions could be attempted.
 * The implementation prevents this behaviour, erroring if a decision is attempted on an already-handled Finding.
 */
public class IfaTarget implements Iterable<Finding>{
	
	private IfaAssessment m_assessment;
	private Optional<HashSet<Finding>> m_slice; // Findings selected by this IfaTarget from m_assessment
	private Optional<IfaTarget> m_parent; // Parent from which this selection was made
	
	IfaTarget(IfaAssessment a){
		m_assessment = a;
		m_slice = Optional.empty();
		m_parent = Optional.empty();
	}
	
	/**
	 * The stream is consumed here, so a predicate passed to slice() runs once per Finding at slice
	 * time, not on later iteration.
	 */
	private IfaTarget(IfaTarget p, Stream<Finding> fStream){
		m_assessment = p.m_assessment;
		HashSet<Finding> new_set = new HashSet<Finding>();
		fStream.forEach(f -> new_set.add(f));
		m_slice = Optional.of(new_set);
		m_parent = Optional.of(p);
	}
	
	/**
	 * Create an IfaTarget containing the subset of this IfaTarget selected by predicate p
	 */
	public IfaTarget slice(Predicate<Finding> p){
		return new IfaTarget(this, getSlice().stream().filter(p));
	}

	/**
	 * Include the Finding f and ensure that it is removed from all future operations on this IfaTarget and its parents.
	 *
	 * This IfaTarget will generally iterate over a subset of the Findings in an IfaAssessment.
	 */
	public void includeFinding(Finding f){
		m_assessment.include(f);
		recursiveRemove(f);
	}

	/**
	 * Exclude Finding f and ensure that it is removed from all future operations on this IfaTarget and its parents.
	 *
	 * This IfaTarget will generally iterate over a subset of the Findings in an IfaAssessment.
	 */
	public void excludeFinding(Finding f){
		m_assessment.exclude(f);
		recursiveRemove(f);
	}
	
	/**
	 * Parents are cleared first, then this slice, so no ancestor goes on listing a decided
	 * Finding.
	 */
	private void recursiveRemove(Finding f){
		m_parent.ifPresent((p -> p.recursiveRemove(f)));
		m_slice.ifPresent((s -> s.remove(f)));
	}

	private HashSet<Finding> getSlice(){
		// The root target has no slice of its own and reads the live unhandled set of the
		// IfaAssessment.
		return m_slice.orElse(m_assessment.getFindings());
	}

	/**
	 * Return an Iterator over the Findings contained in the selected subset of the IfaAssessment
	 */
	@Override
	public Iterator<Finding> iterator(){
		// The copy lets callers include or exclude Findings while iterating without changing the
		// collection being iterated.
		return Collections.unmodifiableCollection(new ArrayList<>(getSlice())).iterator();
	}

	/**
	 * Return a Spliterator over the Findings contained in the selected subset of the IfaAssessment
	 */
	@Override
	public Spliterator<Finding> spliterator(){
		return Collections.unmodifiableCollection(new ArrayList<>(getSlice())).spliterator();
	}

	/**
	 * For the root this is the count of unhandled Findings; for a slice it is the count of its
	 * undecided selection.
	 */
	public int size(){
		if(m_slice.isPresent()){
			return m_slice.get().size();
		}
		return m_assessment.size();
	}

	/**
	 * Record an exception during indirect issue analysis for later presentation to the user
	 */
	public void logException(Exception e){
		m_assessment.logException(e);
	}

	/**
	 * Log a Message which will be shown to the user when indirect issue analysis has completed
	 */
	public void addMessage(Message m){
		m_assessment.addMessage(m);
	}
}
