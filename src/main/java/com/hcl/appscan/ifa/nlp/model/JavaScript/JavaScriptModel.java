package com.hcl.appscan.ifa.nlp.model.JavaScript;

import com.hcl.appscan.ifa.nlp.GetRules;
import com.hcl.appscan.ifa.nlp.OnnxModel;
import com.hcl.appscan.ifa.nlp.Util;
import com.hcl.appscan.ifa.nlp.feature.ConfidenceFeature;
import com.hcl.appscan.ifa.nlp.feature.ContextFeature;
import com.hcl.appscan.ifa.nlp.feature.FileFeature;
import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.hcl.appscan.ifa.nlp.feature.LineFeature;
import com.hcl.appscan.ifa.nlp.feature.MethodFeature;
import com.hcl.appscan.ifa.nlp.feature.SeverityFeature;
import com.hcl.appscan.ifa.nlp.label.InterestingLabel;
import com.hcl.appscan.ifa.nlp.label.PredictionLabel;
import com.hcl.appscan.ifa.nlp.label.PredictionProbaLabel;
import com.hcl.appscan.ifa.nlp.model.JavaScript.feature.JavaScriptContextFeature;
import com.hcl.appscan.ifa.nlp.model.JavaScript.feature.JavaScriptFilteredContextFeature;
import com.hcl.appscan.ifa.nlp.model.JavaScript.feature.JavaScriptShortFileFeature;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.utils.functional.Lazy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

public class JavaScriptModel extends OnnxModel {

	/**
	 * Set up JavaScript vocab and rules using Lazy class.
	 * These are loaded when they are needed for the first time.
	 */
	private static Lazy<ArrayList<String>> s_vocab = Lazy.of(JavaScriptModel::loadVocab); 
	/**
	 * Rules are loaded once, on first use, and shared by all instances.
	 */
	private static Lazy<Collection<String>> s_rules = Lazy.of(()->new GetRules().getJavaScriptRules()); 
	
	// Interestingness decision boundary
	public static final double DECISION_BOUNDARY = 0.5;
  
	
	public JavaScriptModel(){

	    super();
	    
	    // Specify resource location for the model
	    m_model_resource = "/com/hcl/appscan/ifa/nlp/resources/JavaScript/model.onnx";
	        
	    // Set up features for training
	    //
	    // !!! Labels should not be added here.
	    //
	    m_features = new ArrayList<IFindingFeature>();
	    
	    // Vocab filtered JavaScript context feature
	    m_features.add(new JavaScriptFilteredContextFeature());
	    
	    // Feature order sets the input column order the model expects.
	    m_features.add(new JavaScriptShortFileFeature());
	    m_features.add(new ConfidenceFeature());
	    m_features.add(new MethodFeature());
	    m_features.add(new SeverityFeature());
	        
	    // This is required as a common starting point for the y and test data features.
	    m_readFeatures = new ArrayList<IFindingFeature>(m_features);
	    
	    // Then swap in the JavaScript context feature in place of the vocab filtered one
	    m_readFeatures.set(0, new JavaScriptContextFeature());
	    // Overwrites index 1 with a new instance of the same class.
	    m_readFeatures.set(1, new JavaScriptShortFileFeature());
	    // The label is appended last, after all input features.
	    m_readFeatures.add(new InterestingLabel());
	    
	    // This is required as a common starting point for test data features.
	    m_testFeatures = new ArrayList<IFindingFeature>(m_features);
	    
	    // Test features also carry the raw context, predictions, label and location
	    m_testFeatures.add(new ContextFeature());
	    // Prediction labels pass this model as the evaluator, so they call back into it.
	    m_testFeatures.add(new PredictionProbaLabel(this));
	    m_testFeatures.add(new PredictionLabel(this));
	    m_testFeatures.add(new InterestingLabel());
	    m_testFeatures.add(new FileFeature());
	    m_testFeatures.add(new LineFeature());
		
	}

	  /**
	   * JavaScript model entry point to create and run the model.
	*
	   * @param args Command line arguments passed to the model.
	   */
	  public static void main(String[] args) throws Exception {
	    // The model is closed when main returns or throws.
	    try (JavaScriptModel model = new JavaScriptModel()) {
	      model._main(args);
	    }
	    
	  }
	  
	  /**
	   * Filter the context words against a previously-defined list (vocab).  This allows us to remove unwanted words.
	   * @param context
	   * @return filteredContext
	   */
	
	  static public String filterVocab(String context) {
		// The preProcess method should be called before context words are passed in to filterVocab.
			
	    // Trim off beginning/end whitespace from old context:
	    context = context.trim();
	    	    
	    // Split context into its individual words:
	    String[] words = context.split("\\s+");
	    
	    // Create a string to hold filtered context. 
	    StringBuilder new_cxt = new StringBuilder();
	    
	    // For each token in the context:
	    for (String token : words) {
	    	// If the token is in the vocab:
	        if (s_vocab.get().contains(token)) {
	        	// Preserve the token:
	        	new_cxt.append(token + " ");
	        }
	        else {
	        	// If the token is not in the vocab, make it UNKNOWNTOKEN:
	        	new_cxt.append("UNKNOWNTOKEN ");
	        }
	    }
	        
	    // Each kept or replaced token ends in a space, so the result has a trailing space; "foo
	    // bar" with only "foo" in vocab gives "foo UNKNOWNTOKEN ".
	    return new_cxt.toString();
	    
	    }
	  
	  /**
	   * Load vocab list from a resource
	   * @return vocab
	   */
	
	  private static ArrayList<String> loadVocab() {
		  
	    // List lookup makes each contains call scan the whole vocab.
	    ArrayList<String> vocab = new ArrayList<String>();
	    
	    try (
	      // JavaScript vocab list
	      BufferedReader vocab_reader = new BufferedReader(new InputStreamReader(JavaScriptModel.class.getResourceAsStream("/com/hcl/appscan/ifa/nlp/resources/JavaScript/JavaScript.vocab")));
	    ) {
	      // Reads lines up to the end of the resource.
	      String line;
	      while ((line = vocab_reader.readLine()) != null)
		      vocab.add(line);
	     } 
	     catch (Exception e) {
	    	 // Any read failure, including a missing resource, surfaces as NoSuchElementException.
	    	 throw new NoSuchElementException("Failed to load JavaScript vocab");
	     }
	    
	     return vocab;
	  }
	  
	  /**
	   * Standard context pre-processing, run before the vocab is filtered.
	   * @param string
	   * @return the pre-processed context
	   */
  public static String preProcess(String string) {
  
		// Replace string literals in single quotes, double quotes or backticks with a token.
		string = string.replaceAll("(\\'|\\\"|`)[^{}*]*?(?<!\\\\)\\1"," STRINGTOKEN ");
		
		// Split camel case - generally only needed for variable names and memory locations
		string = Util.splitCamelCase(string);
		
		// Replace an equals token:
		string = string.replaceAll("=", " EQUALSIGNTOKEN ");
      
		// Replace a star token:
		string = string.replaceAll("\\*", " STARSIGNTOKEN ");

		// Replace numbers with a token:
		string = string.replaceAll("[0-9]+", " NUMBERTOKEN ");
		
		// Replace sequences of underscores not surrounded by letters, such as ___ but not abc___def with a token:
		string = string.replaceAll("(?<=\\W|^)_+(?=\\W|$)", " UNDERSCORETOKEN ");
		
		// Replace non-letter characters with spaces
		string = string.replaceAll("[^A-Za-z]", " ");
		
		// Replace remaining single characters, likely variable names or parts of them, with a token:
		string = string.replaceAll("(?<=\\s|^)\\w(?=\\s|$)", "SINGLECHARTOKEN");
			
		// Then, remove multiple consecutive spaces
		string = string.replaceAll("\\s+"," ");
	
		// Now lower case everything.
	    string = string.toLowerCase();

	    // Output is lower case with single spaces between tokens.
	    return string;
	}
 

	
	/*
	   * Get interesting/uninteresting prediction from model as a boolean.
	   * @return Prediction result
	   */
	@Override
	public Boolean isInteresting(Finding f) throws Exception {
		// A value of exactly 0.5 counts as uninteresting.
		return getPredictedValue(f) > DECISION_BOUNDARY;
	}
	
	/**
	 * @param f - An AppScan on Cloud finding from the findings array of a scan.
	 * @return True if the finding's method is among the JavaScript rules, otherwise false.
	 */
	public static Boolean isFindingLanguageJavaScript(Finding f) {
		// Matches the finding's method name against the JavaScript rules, loaded once.
		return s_rules.get().contains(f.getData().getSite().getMethod());
	}

}
