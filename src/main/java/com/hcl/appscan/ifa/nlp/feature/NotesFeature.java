/*
 * Returns the note text held on the finding's data.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Finding;

public class NotesFeature implements IFindingFeature {

	@Override
	public String getFeature(Finding f) {
		return f.getData().getNote();
	}

}
