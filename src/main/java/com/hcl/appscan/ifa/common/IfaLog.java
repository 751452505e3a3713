/*
 * Keeps one row of counters per IFA pass. newRow opens a row that the later include, exclude,
 * exception and message calls update, so newRow must come first. toString, getExceptions and
 * getLayerMessages read every row and also clear the current row, so any update after a read
 * throws NoSuchElementException from Optional.get.
 */
package com.hcl.appscan.ifa.common;

import com.hcl.appscan.ifa.common.util.DisplayClassName;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.logging.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

/**
 * Generic logger which provides simple behavior without any concern for speed or performance
 */
public class IfaLog extends IIfaLog {
	
	/**
	 * Each row counts only decisions made after its newRow call, so the same Finding is never
	 * counted in two rows.
	 */
	private class IfaLogRow {
		
		private final String m_ifaName;
		private ArrayList<Exception> m_exceptions;
		private ArrayList<Message> m_messages;
		
		/**
		 * Size of the slice when the row opened; toString derives the unhandled count from it.
		 */
		private final int m_initial;
		private int m_included;
		private int m_excluded;

		private IfaLogRow(String ifaName, int nFindings){
			m_exceptions = new ArrayList<>();
			m_messages = new ArrayList<>();
			m_included = 0;
			m_excluded = 0;

			m_ifaName = ifaName;
			m_initial = nFindings;
		}
	}
	
	private ArrayList<IfaLogRow> m_rows;
	/**
	 * Row that receives updates; it is empty before the first newRow and after any read.
	 */
	private Optional<IfaLogRow> m_row;

	public IfaLog(){
		m_rows = new ArrayList<>();
		m_row = Optional.empty();
	}
	
	@Override
	protected void logInclude(Finding f){
		++m_row.get().m_included;
	}
	
	@Override
	protected void logExclude(Finding f){
		++m_row.get().m_excluded;
	}
	
	@Override
	protected void newRow(String ifaName, int nFindings){
		// Replaces the current row, so later updates go only to this newest row while earlier rows
		// stay in m_rows for reporting.
		m_row = Optional.of(new IfaLogRow(ifaName, nFindings));
		m_rows.add(m_row.get());
	}
	
	@Override
	protected void logException(Exception e){
		m_row.get().m_exceptions.add(e);
	}
	

	@Override
	public String toString(){
		// Clearing the current row makes later logInclude, logExclude, logException or addMessage
		// calls fail rather than change a log that was already read.
		m_row = Optional.empty(); // Don't allow updates after log has been read
		StringBuffer str = new StringBuffer();
		for(IfaLogRow r : m_rows){
			str.append(DisplayClassName.getDisplayClassName(r.m_ifaName));
			str.append(System.getProperty("line.separator"));

			str.append(Messages.getMessage("ifa.nlp.ingest", r.m_initial));str.append(System.getProperty("line.separator"));
			str.append(Messages.getMessage("ifa.nlp.include", r.m_included));str.append(System.getProperty("line.separator"));
			str.append(Messages.getMessage("ifa.nlp.exclude", r.m_excluded));str.append(System.getProperty("line.separator"));
			// Unhandled is derived, not counted: a row opened with 10 Findings, 4 included and 3
			// excluded reports 10 - 4 - 3 = 3.
			str.append(Messages.getMessage("ifa.nlp.unhandle", 
				(r.m_initial - r.m_included - r.m_excluded)));str.append(System.getProperty("line.separator"));

			str.append(Messages.getMessage("separator"));str.append(System.getProperty("line.separator"));
		}
		return str.toString();
	}
	
	@Override
	public Collection<Exception> getExceptions(){
		m_row = Optional.empty();
		ArrayList<Exception> err_arr = new ArrayList<>();
		// Exceptions from all rows are merged in row order into a new list.
		m_rows.forEach(row -> err_arr.addAll(row.m_exceptions));
		return err_arr;
	}
	
	@Override
	protected void addMessage(Message m){
		m_row.get().m_messages.add(m);
	}
	
	@Override 
	public Collection<Message> getLayerMessages(){
		m_row = Optional.empty();
		ArrayList<Message> message_arr = new ArrayList<>();
		for(IfaLogRow row : m_rows){
			message_arr.addAll(row.m_messages);
		}
		return message_arr;
	}
}
