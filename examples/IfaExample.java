import com.hcl.appscan.ifa.Ifa;
import com.ibm.appscan.assessment.model.Assessment;

import java.io.File;

/**
 * Does what the host does with IFA: reads an assessment file, applies IFA to it and saves the result.
 * Usage: IfaExample <assessment file> <output file>
 */
public class IfaExample {
	public static void main(String[] args) throws Exception {
		Assessment assessment = new Assessment(new File(args[0]), true);
		// try-with-resources closes the IFA queue even when apply throws because a layer logged an
		// exception.
		try (Ifa ifa = new Ifa()) {
			Assessment result = ifa.apply(assessment);
			result.save(new File(args[1]));
			System.out.println("Kept " + result.getFindingList().size() + ", excluded " + result.getExcludedFindings().size()
					+ "; saved to " + new File(args[1]).getAbsolutePath());
		}
	}
}
