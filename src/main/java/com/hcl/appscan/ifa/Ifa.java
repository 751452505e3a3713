/*
 * Builds an ordered IfaQueue of layers, each paired with a predicate that picks the findings it
 * handles, then runs that queue over assessments. Configuration flags and the runtime environment
 * decide which layers are registered. For the trace layer the constructor tries a remote endpoint,
 * then a remote namespace, then a local model. apply runs the queue, reports every collected
 * message and exception, and returns the filtered assessment. getDetails then summarizes the kept
 * and excluded findings.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.common.mlservices.MLServiceFactory;
import com.hcl.appscan.ifa.common.IfaAssessment;
import com.hcl.appscan.ifa.common.IfaLog;
import com.hcl.appscan.ifa.common.IfaQueue;
import com.hcl.appscan.ifa.common.util.ExcludeAllIfaLayer;
import com.hcl.appscan.ifa.common.util.FindingCompressorIfaLayer;
import com.hcl.appscan.ifa.common.util.IncludeAllIfaLayer;
import com.hcl.appscan.ifa.common.util.LogExceptionIfMatchedIfaLayer;
import com.hcl.appscan.ifa.nlp.model.Trace.RemoteTraceModel;
import com.hcl.appscan.ifa.notes.Notes;
import com.ibm.appscan.assessment.Constants;
import com.ibm.appscan.assessment.model.Assessment;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.assessment.model.finding.HybridFinding;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.Language;
import com.ibm.appscan.common.error.AppScanException;
import com.ibm.appscan.common.logging.ILogManager;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.utils.SystemUtil;

import java.util.Collection;
import java.util.HashSet;

/**
 * Owns the queue and the optional trace layer; close releases them through the queue.
 */
public class Ifa implements AutoCloseable
{
	/**
	 * These are the system property names the constructor checks to switch the JavaScript, trace
	 * and Spark layers.
	 */
	static final public String JAVASCRIPT_FLAG = "IFA_JAVASCRIPT";
	static final public String TRACE_FLAG = "IFA_NLP"; //$NON-NLS-1$
	static final public String SPARK_FLAG = "IFA_SPARK";
	
	/**
	 * Used only as text in log messages that name the languages the trace layer covers.
	 */
	final private static String TRACE_LANGUAGES = "Java, DotNET"; //$NON-NLS-1$
	
	private IfaQueue m_queue;
	private ILogManager m_logger;
	/**
	 * Set only by the constructor's remote-then-local attempts. It stays null when the trace flag
	 * is off, on the common engine, or when every attempt fails.
	 */
	private BaseTraceIfaLayer m_traceIfaLayer;
	
	/**
	 * Uses the global log manager and enables IFA.
	 */
	public Ifa() {
		this(CommonCore.getLogManager());
	}
	
	public Ifa(ILogManager logger) {
		this(logger, true);
	}
	
	public Ifa(ILogManager logger, boolean enabled) {
		
		m_logger = logger;
		m_queue = new IfaQueue();
		
        // When disabled, the queue holds just two layers, both matching every finding: one
        // carrying an "Ifa is not enabled" exception and a final include-all.
        if (!enabled) {
        	m_logger.log(new Message(1, Notes.getMessage("ifa.disabled")));
			m_queue.register(new LogExceptionIfMatchedIfaLayer(new Exception("Ifa is not enabled")), (f) -> true);
        	m_queue.register(new IncludeAllIfaLayer("Include All Remaining"), (f) -> true);
            return;
        }
		
		// These first three registrations pick out findings that are already excluded, AI asset
		// findings and hybrid engine findings, ahead of any analysis layer.
		m_queue.register(new ExcludeAllIfaLayer("Exclude Excluded"), (f) -> f.isExcluded());
		m_queue.register(new IncludeAllIfaLayer("Skip IFA for AI Assets"), (f) -> f.getLanguage() == Language.LANGUAGE.AI_ASSETS);
		m_queue.register(new IncludeAllIfaLayer("Include Hybrid Engine Results"), (f) -> f instanceof HybridFinding);
		
		//
		// register JavaScriptIfaLayer
		//
		if (SystemUtil.defaultTrueProperty(JAVASCRIPT_FLAG)){
			m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.enabled", "JavaScript")));
			m_queue.register(new JavaScriptIfaLayer(), JavaScriptIfaLayer::predicate);
			
		} else {
			m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.disabled", "JavaScript")));
		}

		//
		// register IncludeCustomHighIfaLayer
		//
		if  (CommonCore.getConfiguration().getSettingValueBooleanDefaultFalse("include_custom_high_severity")){
			// This registration is optional and is driven by the product configuration setting
			// rather than a system property; its layer includes findings whose modified severity
			// is High.
			m_queue.register(new IncludeCustomHighIfaLayer(), (f) -> true);
		}

		//
		// register ExcludeNoTraceFilterIfaLayer
		//
		m_queue.register(new ExcludeNoTraceFilterIfaLayer(), (f) -> f.getTrace() == null);
		
		//
		// register ExcludeLostSinkIfaLayer
		//
		m_queue.register(new ExcludeLostSinkIfaLayer(), (f) -> f.getTrace() != null);

		//
		// register ExcludeAllIfaLayer (if Severity == NotVulnerable)
		//
		m_queue.register(new ExcludeAllIfaLayer("Exclude Severity Not Vulnerable"), (f) -> f.getData().getSeverity().equals(Constants.SEVERITY90.NotVulnerable.toString()) );

		//
		// register ExcludeInfoIfaLayer
		//
		m_queue.register(new ExcludeInfoIfaLayer(), (f) -> true );
		
		//
		// register ExcludeAllIfaLayer (if Confidence == Unknown)
		//
		m_queue.register(new ExcludeAllIfaLayer("Exclude Confidence Unknown"), (f) -> f.getData().getConfidence().equals("Unknown") );

		//
		// register ExcludeLangSpecificBadTraceIfaLayer
		//
		m_queue.register(new ExcludeLangSpecificBadTraceIfaLayer(), (f) -> f.getTrace() != null);
		
		//
		// register ExcludeTraceFilterIfaLayer
		//
		m_queue.register(new ExcludeTraceFilterIfaLayer(), (f) -> f.getTrace() != null);
		
		//
		// register ExcludeBadSinkIfaLayer
		//
		m_queue.register(new ExcludeBadSinkIfaLayer(), (f) -> f.getTrace() != null);
		
		//
		// register IncludeF4FLayer
		//
		m_queue.register(new IncludeF4FLayer(), (f) -> f.getTrace() != null);
		
		//
		// Find correct traceIfaLayer
		//
		if (!SystemUtil.defaultTrueProperty(TRACE_FLAG)){
			// With the trace flag off no trace layer is built. Trace findings then meet only the
			// layers registered before this point and after it.
			m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.disabled", TRACE_LANGUAGES)));
			
		} else {
		
			// On the common engine the trace layer is skipped and m_traceIfaLayer stays null.
			if (SystemUtil.isCommonEngine()) {
			
				m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.commonEngine")));
			
			} else {
			
				m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.enabled", TRACE_LANGUAGES)));
			
				// The ML services endpoint is tried first, addressed by the remote model's service
				// name. A failure is logged and leaves the field null, so the next option gets its
				// turn.
				MLServiceFactory.getMLServicesEndpoint().ifPresent((endpoint) -> {
					try {
						m_traceIfaLayer = new RemoteTraceIfaLayer(endpoint, "/" + RemoteTraceModel.getServiceName());
						m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.remote.connected", TRACE_LANGUAGES)));
					} catch (Exception e) {
						m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.remote.unreachable", TRACE_LANGUAGES)));
						m_logger.log(e);
					}
				});
				
				// The namespace-based remote layer is tried only when the endpoint was absent or
				// its layer could not be built.
				if (m_traceIfaLayer == null) {
					MLServiceFactory.getMLServicesNamespace().ifPresent((nameSpace) -> {
						try {
							m_traceIfaLayer = new RemoteTraceIfaLayer(nameSpace);
							m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.remote.connected", TRACE_LANGUAGES)));
						} catch (Exception e) {
							m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.remote.unreachable", TRACE_LANGUAGES)));
							m_logger.log(e);
						}
					});
				}
				
				// The in-process model is the last resort; if it also throws, the field stays null
				// and the else branch below applies.
				if (m_traceIfaLayer == null) {
					try {
						m_traceIfaLayer = new LocalTraceIfaLayer();
						
						m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.local.started", TRACE_LANGUAGES)));
						
					} catch (Exception e) {
						m_logger.log(e);
					}
				}
				
				if (m_traceIfaLayer != null) {
				
					//
					// register traceIfaLayer
					//
					FindingCompressorIfaLayer compressed_layer = new FindingCompressorIfaLayer(m_traceIfaLayer::getSentence, m_traceIfaLayer);
					m_queue.register(compressed_layer, BaseTraceIfaLayer::predicate);
					
				} else {
					// With no trace layer loaded, the same findings are routed to a layer carrying
					// an exception that names the missing class.
					m_queue.register(new LogExceptionIfMatchedIfaLayer(new Exception("No version of " + BaseTraceIfaLayer.class.getSimpleName() + " could be loaded")), BaseTraceIfaLayer::predicate);
				}
			}
		}
		
		//
		// register SparkTraceIfaLayer
		//
		if (SystemUtil.defaultTrueProperty(SPARK_FLAG)){
			// This registration covers every finding with a trace and comes after the trace layer,
			// just before the final include-all.
			m_queue.register(new SparkTraceIfaLayer(), (f) -> f.getTrace() != null);
		} else {
	    	m_logger.log(new Message(1, Notes.getMessage("ifa.spark.disabled", "Spark")));
		}
		
		//
		// register backup IncludeAllIfaLayer
		//
		m_queue.register(new IncludeAllIfaLayer("Include All Remaining"), (f) -> true);
		
	}
	
	/**
	 * Wraps the assessment with a new IfaLog and runs the whole queue over it. It then logs the
	 * target application, the log summary and each layer message. If any exception was collected,
	 * each one is logged and an AppScanException with a fixed error code is thrown, so nothing is
	 * returned. Otherwise the unwrapped assessment is summarized and returned.
	 */
	public Assessment apply(Assessment a) throws AppScanException
	{
		// A new log per call keeps exceptions from an earlier run from failing this one.
		IfaLog log = new IfaLog();	
		IfaAssessment ifaAssessment = new IfaAssessment(a, log);
		m_queue.applyIfa(ifaAssessment);
		
		m_logger.log(new Message(1, Notes.getMessage("ifa.nlp.target", a.getDetailsNode().getApplication())));
		m_logger.log(new Message(1, log.toString()));
		log.getLayerMessages().forEach( (m) -> m_logger.log(m) );
		
		Collection<Exception> errors = log.getExceptions();
		// Any single collected exception fails the whole run, even when most findings were
		// handled.
		if (errors.size() != 0) {
			errors.forEach(e -> m_logger.log(e));
			throw new AppScanException("Ifa completed with errors", -2147483548);
		}
		
		// The summary below counts from the unwrapped result, so it reflects the queue's include
		// and exclude decisions.
		Assessment ifa_d_asmt = ifaAssessment.unwrap();
		
		m_logger.log(getDetails(ifa_d_asmt));
		
		return ifa_d_asmt;
	}
	
	@Override
	public void close() throws Exception {
		m_queue.close();
	}
	
	//
	// Builds the summary counts of the assessment after IFA.
	//
	private Message getDetails(Assessment a) {
		
		// Counts kept findings with a trace plus excluded findings with a trace.
		int ifa_trace_possible_count = 0;
		
		int high_trace_count = 0;
		int medium_trace_count = 0;
		int low_trace_count = 0;
		
		// Counts excluded findings with a trace; no_trace_excluded_ml_count counts the excluded
		// ones without a trace.
		int ifa_exclude_ml_count = 0;
		int no_trace_excluded_ml_count = 0;
		// Counts kept findings without a trace.
		int good_no_trace_count = 0;
		
		// Kept plus excluded, so 40 kept and 10 excluded give 50.
		int original_count = a.getFindingList().size() + a.getExcludedFindings().size();
		
		int lost_sink_count = 0;
		int virtual_lost_sink_count = 0;
		
		// Lost-sink counts look only at kept findings and skip the CUSTOM and UNKNOWN languages.
		HashSet<Language.LANGUAGE> unsupported_languages_set = new HashSet<Language.LANGUAGE>();
		unsupported_languages_set.add(Language.LANGUAGE.CUSTOM);
		unsupported_languages_set.add(Language.LANGUAGE.UNKNOWN);
		
		for (Finding f : a.getFindingList()) {
			if (!unsupported_languages_set.contains(f.getLanguage())) {
				if (f.isLostSink())
					lost_sink_count++;
				if (f.isVirtualLostSink())
					virtual_lost_sink_count++;
			}
			
			// Only High, Medium and Low add to the severity counters. A kept trace finding of any
			// other severity raises ifa_trace_possible_count but none of the three, so
			// ifa.trace.findings can be lower than the number of kept trace findings.
			if (f.getTrace() != null) {
				ifa_trace_possible_count++;
				
				if (f.getData().getSeverity().equals(Constants.SEVERITY90.High.toString())) {
					high_trace_count++;
				}

				if (f.getData().getSeverity().equals(Constants.SEVERITY90.Medium.toString())) {
					medium_trace_count++;
				}

				if (f.getData().getSeverity().equals(Constants.SEVERITY90.Low.toString())) {
					low_trace_count++;
				}
			} else {
				good_no_trace_count++;
			}
		}
		
		// Every excluded finding lands in exactly one of the two excluded counters.
		for (Finding f : a.getExcludedFindings()) {
			if (f.getTrace() != null) {
				ifa_trace_possible_count++;
				ifa_exclude_ml_count++;
			} else {
				no_trace_excluded_ml_count++;
			}
		}
		
		// Lines are joined with the platform line separator.
		StringBuffer str = new StringBuffer();
		str.append(getClass().getSimpleName() + " Details:");
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("separator")); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		// total.ifa.findings is the kept count; total.findings (original_count) is kept plus excluded.
		str.append(Notes.getMessage("total.ifa.findings", a.getFindingList().size())); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("ifa.no.trace.findings", good_no_trace_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("ifa.trace.findings", (high_trace_count + medium_trace_count + low_trace_count))); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("total.findings", original_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		// Combines trace-less findings from both sides, so 7 kept and 3 excluded give 10.
		str.append(Notes.getMessage("no.trace.findings", good_no_trace_count + no_trace_excluded_ml_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("total.ifa.trace.possible.findings", ifa_trace_possible_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		// Adds up to the full excluded count, because the two counters split the excluded findings
		// between them.
		str.append(Notes.getMessage("ml.exclude.findings", ifa_exclude_ml_count + no_trace_excluded_ml_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("lost.sinks", lost_sink_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("virtual.lost.sinks", virtual_lost_sink_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		// The one, two and three messages carry the High, Medium and Low trace counts in that
		// order.
		str.append(Notes.getMessage("one.findings", high_trace_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("two.findings", medium_trace_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("three.findings", low_trace_count)); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		str.append(Notes.getMessage("separator")); //$NON-NLS-1$
		str.append(System.getProperty("line.separator")); //$NON-NLS-1$
		
		return new Message(1, str.toString());
	}
}
