/*
 * Scores JavaScript findings one at a time with a JavaScriptModel held in a Lazy. A finding whose
 * confidence matches Info, ignoring case, is excluded outright. Any other finding is included when
 * its predicted value exceeds 0.5 and excluded otherwise, with a probability note either way. The
 * static predicate decides which findings Ifa routes here.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.hcl.appscan.ifa.nlp.model.JavaScript.JavaScriptModel;
import com.hcl.appscan.ifa.notes.Notes;
import com.ibm.appscan.assessment.Constants;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.utils.functional.Lazy;

public class JavaScriptIfaLayer implements IIfaLayer {
	
	private Lazy<JavaScriptModel> m_js_model = Lazy.of(JavaScriptModel::new);
	
	public void close() throws Exception
	{
		// The isLoaded check means an unused layer never builds a model just to close it.
		if (m_js_model.isLoaded()) {
			m_js_model.get().close();
		}
	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			// Confidence, not severity, is compared against the Info severity name, and the
			// exclusion adds no note.
			if (finding.getData().getConfidence().equalsIgnoreCase(Constants.SEVERITY90.Info.toString())) {
				t.excludeFinding(finding);
			} else {
				try
				{
					// Each finding gets its own model call; a value of 0.8 includes with a note of
					// 0.8, and 0.2 excludes with a note of 0.8.
					float value = m_js_model.get().getPredictedValue(finding);
					
					if (value > 0.5f) {
						Util.setIfa2Note(finding, Notes.getMessage("probability", value));
						t.includeFinding(finding);
					} else {
						Util.setIfa2Note(finding, Notes.getMessage("probability.uninteresting", 1.0f - value));
						t.excludeFinding(finding);
					}
				}
				catch (Exception e)
				{
					// A failed prediction leaves that finding neither included nor excluded by
					// this layer.
					t.logException(e);
				}
			}
		}
	}

    public String getIfaName()
    {
        return getClass().getSimpleName();
    }
    
    /**
     * For UNKNOWN or CUSTOM languages the model inspects the finding itself. The listed JavaScript
     * frameworks always match, and every other language returns false.
     */
    static public Boolean predicate(Finding f) {
    	
    	//
    	// For UNKNOWN and CUSTOM, let JavaScriptModel decide
    	// from the finding itself whether it is JavaScript
    	//
    	
    	switch (f.getLanguage()) {

	    	case UNKNOWN:
	    	case CUSTOM:
	    		return JavaScriptModel.isFindingLanguageJavaScript(f);
	            
	    	case JAVASCRIPT:
	    	case NODE_JS:
	    	case ANGULAR:
	    	case IONIC:
	    	case JQUERY:
	    	case MOOTOOLS:
	    	case REACT:
	    	case REACT_NATIVE:
	    	case VUE_JS:
	    		return true;
	    		
	    	default:
	            return false;
    	}
    }
}
