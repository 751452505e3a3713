// Stand-in for the host: a trace, the taints from source (first) to sink (last).
package com.ibm.appscan.assessment.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Trace {
	private final LinkedList<Taint> m_taints = new LinkedList<>();
	private final List<String> m_separators = new ArrayList<>();

	/**
	 * @param separator What joins the taint to the one before it when the trace is shown.
	 */
	public void addTaintItem(Taint taint, String separator) {
		m_taints.add(taint);
		m_separators.add(separator);
	}

	public LinkedList<Taint> getTaintList() {
		return m_taints;
	}

	public String getSeparator(int index) {
		return m_separators.get(index);
	}

	public Taint getSource() {
		return m_taints.peekFirst();
	}

	public Taint getSink() {
		return m_taints.peekLast();
	}
}
