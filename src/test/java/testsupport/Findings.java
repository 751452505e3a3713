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
			String type = i == 0 ? "Source" : i == signatures.length - 1 ? sinkType : "TaintProp";
			trace.addTaintItem(new Taint(site("src/App.java", signatures[i], signatures[i], signatures[i], language), i, "", "None", type), i == 0 ? "" : ".");
		}
		return trace;
	}

	public static Finding finding(String language, String severity, String confidence, Trace trace, String context) {
		return FindingProvider.getFinding(trace, "src/App.java", site("src/App.java", context, "run", "App.run()", language), null, null,
				"", confidence, severity, "Injection.SQL", trace == null ? "" : "stack", "", "");
	}
}
