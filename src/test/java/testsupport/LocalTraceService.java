package testsupport;

import com.hcl.appscan.ifa.nlp.model.Trace.IfaJavaService;

import java.io.File;
import java.nio.file.Files;

/** Waits for the local trace service stand-in that IfaJavaService started to listen (its log then says so). */
public class LocalTraceService {
	public static void awaitStarted() throws Exception {
		File logFile = IfaJavaService.getLogFile();
		for (int i = 0; i < 100; i++) {
			String log = logFile.isFile() ? Files.readString(logFile.toPath()) : "";
			if (log.contains("started") && !log.contains("got stop signal")) {
				return;
			}
			Thread.sleep(100);
		}
	}
}
