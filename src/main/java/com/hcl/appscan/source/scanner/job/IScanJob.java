package com.hcl.appscan.source.scanner.job;

import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.hcl.appscan.source.scanner.results.IResult;

import java.util.List;

/**
 * A cloud scan job.
 * 
 * 
 */
public interface IScanJob {

    /**
     * Submits the job for execution.
     * 
     * @throws SourceCodeScannerException
     */
    void execute() throws SourceCodeScannerException;
    
    /**
     * Returns the scan's current status.
     * 
     * @return one of (Completed, Not Found, Waiting to be processed, Running, Cancelled, Error)
     * @throws SourceCodeScannerException
     */
    String getStatus() throws SourceCodeScannerException;

    /**
     * Gets the job id.
     * 
     * @return the job id
     */
    String getJobId();
    
    /**
     * Returns the job result.
     * 
     * @return The job result.
     * @throws SourceCodeScannerException
     */
    IResult getResult() throws SourceCodeScannerException;
    
    /**
     * Returns list of deferred files
     * 
     * @return list of deferred files
     * @throws SourceCodeScannerException
     */
    List<String> getDeferredFiles() throws SourceCodeScannerException;

    /**
     * Whether the scan's status indicates completion.
     * 
     * @return true if completed, cancelled, not found or error
     */
    boolean isComplete();

    /**
     * Whether the scan was successful (completed or with errors).
     * 
     * @return true if completed or with errors
     */
    boolean isSuccess();
}
