import com.hcl.appscan.source.scanner.BetaSourceCodeScanner;
import com.hcl.appscan.source.scanner.SourceCodeScanner;
import com.ibm.appscan.cli.common.ProgressAdapter;

import java.io.File;
import java.util.HashMap;

/**
 * Does what the host does with the cloud scanners: scans a zip and prints the assessment written and the deferred files,
 * or, with "beta", only submits the zip.
 * Usage: ScanExample <zip> <language> <results folder> [beta]
 */
public class ScanExample {
	public static void main(String[] args) throws Exception {
		File zip = new File(args[0]);
		File results = new File(args[2]);
		results.mkdirs();
		// The beta run returns straight after submitting, so no assessment or deferred files are
		// printed for it.
		if (args.length > 3 && args[3].equals("beta")) {
			new BetaSourceCodeScanner(args[1], zip, results, new ProgressAdapter()).execute();
			System.out.println("Submitted " + zip);
			return;
		}
		SourceCodeScanner scanner = new SourceCodeScanner(args[1], zip, results, results, new ProgressAdapter(), new HashMap<>());
		scanner.execute();
		// Every .xml file in the results folder is listed, including any left there by an earlier
		// run.
		for (File file : results.listFiles((dir, name) -> name.endsWith(".xml"))) {
			System.out.println("Assessment: " + file.getAbsolutePath());
		}
		System.out.println("Deferred files: " + scanner.getDeferredFiles());
	}
}
