package com.hcl.appscan.ifa.nlp;

import java.io.File;

/**
 * Implementations decide where the CSV goes; output_name gets ".csv" appended.
 */
public interface IFindingExporter {
	/**
	 * This method should read in all assessment files in a dir and generate a single CSV output of all analyzed data for the 
	 * model.
	 * 
	 * @param dir : directory of the assessment files
	 * @param output_name : name of the CSV file, without extension
	 * @throws Exception 
	 */
	public void exportAssessmentDirToCSV(File dir, String output_name) throws Exception;
}
