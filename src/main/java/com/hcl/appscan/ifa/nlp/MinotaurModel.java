package com.hcl.appscan.ifa.nlp;

import com.ibm.appscan.ifa.common.IfaException;

import java.io.File;

/**
 * This class holds the basic framework of all models
 */
public abstract class MinotaurModel {
	/**
	 * Returns the exporter used while reading in the assessment data
	 * 
	 * @return IFindingExporter for reading in assessment files
	 */
	protected abstract IFindingExporter getReadExporter();
	
	/**
	 * Returns the exporter used while reading in the testing data
	 * 
	 * @return IFindingExporter for reading in testing files
	 */
	protected abstract IFindingExporter getTestExporter();

	/**
	 * This is the top level command of the model; it exports all assessments of a directory
	 * to a single CSV file, using the read or test exporter.
	 * 
	 * @param args : the action ("read" or "test") and the assessment directory
	 * @throws Exception 
	 * @throws IfaException
	 */
	protected void _main(String[] args) throws Exception {
		// Exactly two arguments are required; extra arguments are rejected, not ignored.
		if (args.length != 2) {
			throw new IfaException("Expected 2 arguments: <read|test> <assessment dir>");
		}
		File dir = new File(args[1]);
		// The action is matched case-sensitively, so "Read" falls to the default branch.
		switch (args[0]) {
		case "read":
			// The read and test outputs have fixed names, so running an action again overwrites
			// its earlier CSV.
			getReadExporter().exportAssessmentDirToCSV(dir,"findings");
			break;
		case "test":
			getTestExporter().exportAssessmentDirToCSV(dir,"test");
			break;
		default:
			throw new IfaException("\nInvalid action valid actions are 'read' 'test'\n");
		}
	}
}
