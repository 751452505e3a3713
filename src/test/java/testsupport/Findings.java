/*
 * Builds model findings for tests, filling every field the tests do not vary with fixed values.
 * trace turns a list of signatures into a chain of taints from source to sink, and finding wraps
 * such a trace in a Site through FindingProvider.
 */
package testsupport;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.assessment.model.FindingProvider;
import com.ibm.appscan.assessment.model.Site;
import com.ibm.appscan.assessment.model.Taint;
import com.ibm.appscan.assessment.model.Trace;

/** Builds findings for the tests. */
public class Findings {
	public static Site site(String file, String context, String method, String signature, String language) {
		return new Site(file, 3, 0, "Caller.run", file, context, method, signature, language, "", "", "1");
	}

	/** A trace through the given signatures, the first the source and the last the sink with the given type. */
	public static Trace trace(String language, String sinkType, String... signatures) {
		Trace trace = new Trace();
		for (int i = 0; i < signatures.length; i++) {
			// With signatures a, b, c the types are Source, TaintProp, sinkType. With two
			// signatures they are Source then sinkType, and with one only Source.
			String type = i == 0 ? "Source" : i == signatures.length - 1 ? sinkType : "TaintProp";
			// Each taint is placed in src/App.java and uses its signature as context, method and
			// signature. The first taint gets an empty separator and later ones get ".".
			trace.addTaintItem(new Taint(site("src/App.java", signatures[i], signatures[i], signatures[i], language), i, "", "None", type), i == 0 ? "" : ".");
		}
		return trace;
	}

	public static Finding finding(String language, String severity, String confidence, Trace trace, String context) {
		// Uses src/App.java, caller Caller.run and no modified severity.
		return finding(language, severity, confidence, trace, context, "src/App.java", "Caller.run", null);
	}

	public static Finding finding(String language, String severity, String confidence, Trace trace, String context, String file,
			String caller, String modifiedSeverity) {
		Site site = new Site(file, 3, 0, caller, file, context, "run", "App.run()", language, "", "", "1");
		// The trace type is "stack" only when a trace is given, otherwise empty. The note is null,
		// and the vulnerability type is always Injection.SQL.
		return FindingProvider.getFinding(trace, file, site, null, modifiedSeverity, "", confidence, severity, "Injection.SQL",
				trace == null ? "" : "stack", "", "");
	}
}
