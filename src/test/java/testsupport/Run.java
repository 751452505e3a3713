package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Runs code with its standard output captured, or a class's main in a new JVM on the tests' class path. */
public class Run {
	public record Result(int code, String output) {
	}

	/**
	 * System.out is put back even when the code throws; the exception then passes on and nothing
	 * is returned.
	 */
	public static String capturingOutput(Runnable code) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			code.run();
		} finally {
			System.setOut(original);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * @param path The PATH of the new JVM, or null for this one's.
	 * @param args System properties (-D...), the main class and its arguments.
	 */
	public static Result java(String path, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(args));
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
		if (path != null) {
			pb.environment().put("PATH", path);
		}
		Process p = pb.start();
		// Reading to the end before waitFor keeps the child from blocking on a full pipe; standard
		// error is merged in.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Result(p.waitFor(), out);
	}
}
