/*
 * Writes one CSV file into the given directory, with one column per feature plus a final
 * "assessment name" column, and one row per finding from each ".ozasmt" file found directly in
 * that directory. The mapper helper turns the feature collection into a fresh list of strings in
 * iteration order, so header cells and row values line up column by column.
 */
package com.hcl.appscan.ifa.nlp;

import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class FindingFeatureExporter implements IFindingExporter{
	/**
	 * Iteration order of this collection fixes the column order for both the header and every row.
	 */
	private Collection<IFindingFeature> m_features;
	
	public FindingFeatureExporter(Collection<IFindingFeature> features) {
		m_features = features;
	}
	
	/**
	 * Returns a new ArrayList rather than a stream, so the caller can append the trailing
	 * assessment-name cell.
	 */
	private Collection<String> mapper(Function<IFindingFeature, String> converter){
		ArrayList<String> arr = new ArrayList<String>(m_features.size());
		m_features.stream().map(converter).forEach(arr::add);
		return arr;
	}

	@Override
	public void exportAssessmentDirToCSV(File dir, String output_name) throws Exception{
		File[] files = dir.listFiles();
		// The CSV lands inside the scanned directory: dir "/data" with output_name "findings"
		// gives "/data/findings.csv" on a system whose separator is "/". Its ".csv" suffix keeps
		// it out of the ".ozasmt" filter below.
		var output = new BufferedWriter(new FileWriter(
				dir.getPath()+System.getProperty("file.separator")+output_name+".csv"));
		var csvPrinter = new CSVPrinter(output,CSVFormat.EXCEL);	
		// Each header cell is the feature's class simple name, so two features of the same class
		// produce identical headers.
		var headers = mapper(ff -> ff.getClass().getSimpleName());
		// Appended last to match the file name added at the end of each row.
		headers.add("assessment name");
		csvPrinter.printRecord(headers);
		
		for (File file : files) {
			if (file.isFile()) {
				// The suffix test is case-sensitive, and subdirectories are skipped rather than
				// searched.
				if(file.getName().endsWith(".ozasmt")){ 
					System.out.println("  ::"+file.getName());
					Assessment assessment = new Assessment(file,true);
					
					for(Finding f: assessment.getFindingList()){
						// Values come from the same feature order as the header, one cell per
						// feature.
						var record = mapper(ff -> ff.getFeature(f));
						record.add(file.getName());
						csvPrinter.printRecord(record);
					}
				}

			}


		}
		// Closing the printer flushes buffered rows and closes the underlying writer; without it
		// the end of the file could be lost.
		csvPrinter.close();
	}

}
