/*
 * Holds shared, lazily built filter and trainer instances and appends localized notes to findings
 * under one of two message keys.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.notes.Notes;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.utils.functional.Lazy;
import com.ibm.appscan.filter.FilterManager;
import com.ibm.appscan.ifa.finding.FindingTrainer;

public class Util
{
	public static final Lazy<FilterManager> s_FilterManager = Lazy.of(FilterManager::new);
	public static final Lazy<FindingTrainer> s_FindingTrainer = Lazy.of(FindingTrainer::new);
	
	public static void setIfa1Note(Finding finding, String note)
	{
		setNote("appscan.note", finding, note);
	}
	
	
	public static void setIfa2Note(Finding finding, String note)
	{
		setNote("appscan.note.two", finding, note);
	}
	
	
	/**
	 * The message for key target is appended after any existing note with the platform line
	 * separator, so earlier notes survive; a null note is simply replaced.
	 */
	private static void setNote(String target, Finding finding, String note)
	{
		String current = finding.getNote();
		
		if(current == null)
		{
			current = Notes.getMessage(target, note);
		}
		else
		{
			current = current + System.getProperty("line.separator") + Notes.getMessage(target, note);
		}
		
		finding.setNote(current);
	}

}
