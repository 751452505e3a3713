/*
 * Estimates how heavy a set of .NET source files is by counting lines and branch-like keywords and
 * operators, then turns those counts into a cost compared against a fixed budget. analyzeFileList
 * filters files by extension, reads each with analyzeFile, sums lines, bytes and matches, and asks
 * DecisionEngine for the engage decision; analyzeFileSet adapts collector scan files to that path.
 * main is a command-line driver that runs the same analysis for each subdirectory and prints the
 * timing and the decision.
 */
package com.hcl.appscan.internal.discovery.dotnet;

import com.hcl.appscan.discovery.dotnet.Messages;
import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.logging.Message;
import com.ibm.appscan.common.model.IScanFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MemoryImpactAnalyzer {

	/**
	 * Target file extensions to look for.
	 */
	private static final Set<String> TARGET_EXTENSIONS = Collections.unmodifiableSet(
			new HashSet<>(Arrays.asList("cs", "vb", "cshtml", "vbhtml"))
			);

	/**
	 * Each find adds one to the complexity score. Longer alternatives win at the same start, so
	 * else if or select case counts as one match. Because ? is a bare operator, both a ternary and
	 * a nullable suffix such as int? add one. Example: if (a && b) x = c ? d : e; scores 3.
	 */
	private static final Pattern MEMORY_IMPACT_KEYWORD = Pattern.compile(
			"\\b(" +
					"if|for|while|switch|catch|foreach|elif|select\\s+case|case|elseif|else\\s+if|" + // C#, VB.NET, Razor
					"for\\s+each|do|loop|until|goto|throw|yield|when|andalso|orelse|async|await" + // Shared
					")\\b|&&|\\|\\||\\?", // Operators
					Pattern.CASE_INSENSITIVE
			);

	// When true, the analysis of a file list stops as soon as the allowed budget is exceeded.
	private static boolean OPTIMIZED_RUN = true;

	/**
	 * Command-line driver: treats each immediate subdirectory of the given root as a separate job
	 * and prints its file count, elapsed time, decision and cost.
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("Error: Please provide a root directory path as a command-line argument.");
			System.out.println("Usage: java FileSearcher <root-directory-path>");
			return;
		}

		String rootPath = args[0];
		File rootDir = new File(rootPath);

		if (!rootDir.exists() || !rootDir.isDirectory()) {
			System.out.println("Error: The provided path is not a valid directory: " + rootPath);
			return;
		}

		System.out.println("Scanning immediate subdirectories of: " + rootDir.getAbsolutePath());
		System.out.println("=================================================================");

		// Find all immediate subdirectories
		File[] subDirectories = rootDir.listFiles(File::isDirectory);

		if (subDirectories == null || subDirectories.length == 0) {
			System.out.println("No subdirectories found to analyze inside: " + rootPath);
			return;
		}

		//
		// First loop: identify the size and priority of each job
		//
		List<Map.Entry<File, List<File>>> directoryJobs = new ArrayList<>();
		for (File subDir : subDirectories) {
			// The search is recursive, so nested folders count toward their top subdirectory's
			// job.
			List<File> matchedFiles = searchFiles(subDir.getAbsolutePath());
			directoryJobs.add(new AbstractMap.SimpleEntry<>(subDir, matchedFiles));
		}

		// Order jobs from smallest directory requests to largest
		directoryJobs.sort(Comparator.comparingInt(entry -> entry.getValue().size()));

		//
		// Second loop: process the folder list in order of priority.
		//
		for (Map.Entry<File, List<File>> job : directoryJobs) {
			File subDir = job.getKey();
			List<File> matchedFiles = job.getValue();
			String targetDirectory = subDir.getAbsolutePath();

			System.out.println("Starting analysis for target: " + targetDirectory);
			System.out.println("Total files found: " + matchedFiles.size());

			long startTime = System.currentTimeMillis();
			// The timed span covers the whole analysis, including any early stop when the budget
			// is exceeded.
			GlobalMetricsReport report = analyzeFileList(matchedFiles);
			DecisionEngine.EngagementDecision decision = report.engagementDecision;
			long endTime = System.currentTimeMillis();

			double timeInSeconds = (endTime - startTime) / 1000.0;

			System.out.println("Target: " + targetDirectory);
			System.out.println("Files: " + matchedFiles.size());
			System.out.println("Time: " + timeInSeconds + " seconds");
			System.out.println("Decision: " + decision.shouldEngage);
			System.out.println("Decision Cost: " + decision.totalCalculatedCost);
			System.out.println("-----------------------------------------------------------------");
		}
	}

	/**
	 * Recursively searches a directory for files with the specified extensions.
	 *
	 * @param directoryPath The path of the directory to search.
	 * @return A list containing the matching File objects.
	 */
	private static List<File> searchFiles(String directoryPath) {
		// The name must end in a dot and the extension; walk errors give an empty list.
		try (Stream<Path> stream = Files.walk(Paths.get(directoryPath))) {
			return stream
					.filter(Files::isRegularFile)
					.filter(path -> {
						// Lower-casing the full path lets upper-case extensions match.
						String fileName = path.toString().toLowerCase();
						return TARGET_EXTENSIONS.stream().anyMatch(ext -> fileName.endsWith("." + ext));
					})
					.map(Path::toFile)
					.collect(Collectors.toList());
		} catch (IOException | UncheckedIOException e) { 
			System.err.println("An error occurred while walking the directory: " + e.getMessage());
			return Collections.emptyList();
		}
	}
	
    /**
     * Per-file counters filled in place by analyzeFile while the file's lines are streamed; fields
     * are package-private.
     */
    public static class FileMetrics {
        String fileName;
        String extension;
        long totalLines = 0;
        int maxLineLength = 0;
        int complexityScore = 0; // Tracks matches of keywords
        long fileSizeBytes = 0;

        @Override
        public String toString() {
            return String.format("%-25s | %-5s | %10d bytes | %10d lines | %12d max len | %10d complexity", 
                fileName, extension, fileSizeBytes, totalLines, maxLineLength, complexityScore);
        }
    }

    /**
     * Aggregate returned by analyzeFileList; after an early stop, the totals and the per-file list
     * cover only the files processed before the break.
     */
    public static class GlobalMetricsReport {
        public final List<FileMetrics> individualReports;
        public final long totalLinesCombined;
        public final long totalBytesCombined;
        public final int globalComplexityScore;
        public final double complexityDensity; // Complexity per 100 lines
        public final DecisionEngine.EngagementDecision engagementDecision;

        public GlobalMetricsReport(List<FileMetrics> individualReports, long totalLinesCombined, 
                                   long totalBytesCombined, int globalComplexityScore, 
                                   double complexityDensity, DecisionEngine.EngagementDecision engagementDecision) {
            this.individualReports = individualReports;
            this.totalLinesCombined = totalLinesCombined;
            this.totalBytesCombined = totalBytesCombined;
            this.globalComplexityScore = globalComplexityScore;
            this.complexityDensity = complexityDensity;
            this.engagementDecision = engagementDecision;
        }
    }

    /**
     * Cost per file is totalLines × 0.02 + complexityScore × 0.5, and engaging means the summed
     * cost is strictly above 3000. Example: a 1000-line file with 200 matches costs 20 + 100 =
     * 120. Twenty-five such files total exactly 3000 and do not engage, while a 26th brings the
     * total to 3120 and does.
     */
    public static class DecisionEngine {
        private static final double COST_PER_LINE = 0.02;
        private static final double COST_PER_COMPLEXITY = 0.5;
        private static final double MAX_ALLOWED_BUDGET = 3000.0;

        public static class EngagementDecision {
            public final boolean shouldEngage;
            public final double totalCalculatedCost;

            public EngagementDecision(boolean shouldEngage, double totalCalculatedCost) {
                this.shouldEngage = shouldEngage;
                this.totalCalculatedCost = totalCalculatedCost;
            }
        }

        /**
         * Not called by analyzeFileList. It returns false with zero cost for null, passes through
         * any decision the report already carries, and otherwise sums every file's cost with no
         * early stop, logging the result.
         */
        public static EngagementDecision evaluateEngagement(GlobalMetricsReport report) {
            if (report == null)
                return new EngagementDecision(false, 0.0);

            if (report.engagementDecision != null)
                return report.engagementDecision;

            if (report.individualReports.isEmpty()) {
                return logDecision(0.0);
            }

            double totalCostCombined = report.individualReports.stream().mapToDouble(DecisionEngine::calculateFileCost).sum();
            return logDecision(totalCostCombined);
        }

        /**
         * Calculates the target cost.
         */
        private static double calculateFileCost(FileMetrics file) {
            double sizeCost = file.totalLines * COST_PER_LINE;
            double localFrictionCost = file.complexityScore * COST_PER_COMPLEXITY;
            return sizeCost + localFrictionCost;
        }

        /**
         * Single place that applies the budget test and logs the outcome; both evaluateEngagement
         * and analyzeFileList use it.
         */
        private static EngagementDecision logDecision(double totalCostCombined) {
            boolean engage = totalCostCombined > MAX_ALLOWED_BUDGET;
            CommonCore.getLogManager().log(new Message(1, Messages.getMessage("dotnet.complexity.engage", engage))); //$NON-NLS-1$
            return new EngagementDecision(engage, totalCostCombined);
        }

    }
    
    /**
     * Analyzer function for the FileCollector to detect memory intensive workloads.
     *
     * @param scanFiles The scan files supplied by the file collector.
     * @return Analyzer report object.
     */     
    public static GlobalMetricsReport analyzeFileSet(Set<IScanFile> scanFiles) {
        // Null scan files and scan files without a backing File are dropped before analysis; an
        // empty result then takes the empty-list branch.
        return analyzeFileList(scanFiles.stream()
                .filter(Objects::nonNull)
                .map(IScanFile::getFile)
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }

    /**
     * The returned report's engagementDecision is never null, so callers such as DotNetStrategy
     * can read shouldEngage directly.
     */
    public static GlobalMetricsReport analyzeFileList(List<File> files) {
        // Empty input logs a notice and returns zero totals with a no-engage decision, without
        // touching the file system.
        if (files == null || files.isEmpty()) {
            CommonCore.getLogManager().log(new Message(1, Messages.getMessage("dotnet.complexity.list.empty"))); //$NON-NLS-1$
            return new GlobalMetricsReport(new ArrayList<>(), 0, 0, 0, 0.0, new DecisionEngine.EngagementDecision(false, 0.0));
        }

        long startTime = System.currentTimeMillis();

        // Keeps existing regular files whose last dot-suffix is a target extension: report.cs and
        // Report.VB pass, while notes.txt and a name with no dot do not.
        List<Path> candidatePaths = files.stream()
                .filter(file -> file != null && file.isFile())
                .map(File::toPath)
                .filter(path -> TARGET_EXTENSIONS.contains(getFileExtension(path)))
                .collect(Collectors.toList());

        List<FileMetrics> report = new ArrayList<>();
        long totalLinesCombined = 0L;
        long totalBytesCombined = 0L;
        int globalComplexityScore = 0;
        double totalCostCombined = 0;

        for (Path path : candidatePaths) {
            FileMetrics metrics = analyzeFile(path);

            // Files that failed to read are skipped and add nothing to any total.
            if (metrics == null) {
                continue;
            }

            report.add(metrics);
            totalLinesCombined += metrics.totalLines;
            totalBytesCombined += metrics.fileSizeBytes;
            globalComplexityScore += metrics.complexityScore;
            // The running cost uses the same per-file formula as DecisionEngine, so the budget
            // test below can run after each file.
            totalCostCombined += DecisionEngine.calculateFileCost(metrics);

            // Optimized Logic: If we already exceed the budget, stop processing
            // more files and calculate metrics only for what has been processed.
            if (OPTIMIZED_RUN && (totalCostCombined > DecisionEngine.MAX_ALLOWED_BUDGET)) {
                break;
            }
        }
        long endTime = System.currentTimeMillis();
        
        // Matches per 100 processed lines: 300 matches in 1500 lines give 20.0, and zero lines
        // give 0.0 instead of dividing by zero.
        double complexityDensity = totalLinesCombined == 0 ? 0.0 : ((double) globalComplexityScore / totalLinesCombined) * 100.0;
        // The decision comes from the running total; after an early stop, that total is the first
        // value above 3000, not the cost of the full set.
        DecisionEngine.EngagementDecision engagementDecision = DecisionEngine.logDecision(totalCostCombined);

        // Time execution of analyzer
        CommonCore.getLogManager().log(new Message(1, Messages.getMessage("dotnet.complexity.time", endTime-startTime))); //$NON-NLS-1$
        
        return new GlobalMetricsReport(report, totalLinesCombined, totalBytesCombined, globalComplexityScore, complexityDensity, engagementDecision);
    }

    /**
     * Analyze a single file and count its total lines, keyword occurrences, and length.
     */
    private static FileMetrics analyzeFile(Path path) {
        // Returns null on any read error so the caller skips the file, and any counters gathered
        // before the error are discarded with it.
        FileMetrics metrics = new FileMetrics();
        metrics.fileName = path.getFileName().toString();
        metrics.extension = getFileExtension(path);

        try {
            // Byte size comes from the file system, while the line counts come from decoding the
            // file with the UTF-8 default of Files.lines.
            metrics.fileSizeBytes = Files.size(path);

            try (Stream<String> lines = Files.lines(path)) {
                lines.forEach(line -> {
                    // Files.lines strips line terminators, so a last line without a newline still
                    // counts and an empty file yields 0 lines.
                    metrics.totalLines++;
                    int lineLength = line.length();
                    
                    if (lineLength > metrics.maxLineLength) {
                        metrics.maxLineLength = lineLength;
                    }

                    // Matcher to count complexity scores
                    Matcher matcher = MEMORY_IMPACT_KEYWORD.matcher(line);
                    while (matcher.find()) {
                        metrics.complexityScore++;
                    }
                });
            }
        } catch (IOException | UncheckedIOException | IllegalStateException | IndexOutOfBoundsException e) { 
        	// e.g., UncheckedIOException (wraps MalformedInputException), IllegalStateException (streams already closed)
            // are logged and the file is skipped to keep the analyzer running.
        	CommonCore.getLogManager().log(new Message(1, Messages.getMessage("dotnet.complexity.check.error", e.getMessage()))); //$NON-NLS-1$
            return null;
        }

        return metrics;
    }

    /**
     * Returns the text after the last dot, lower-cased: Index.CSHTML gives cshtml and
     * archive.tar.cs gives cs, while a name with no dot or ending in a dot gives the empty string.
     */
    private static String getFileExtension(Path path) {
        String name = path.getFileName().toString();
        int lastIdx = name.lastIndexOf('.');
        return (lastIdx == -1) ? "" : name.substring(lastIdx + 1).toLowerCase();
    }
}
