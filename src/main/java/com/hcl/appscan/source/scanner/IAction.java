package com.hcl.appscan.source.scanner;

import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;

/**
 * An action that can be attempted.
 * 
 *
 */
public interface IAction {
    /**
     * Executes the action.
     * 
     * @throws SourceCodeScannerException
     */
    void run() throws SourceCodeScannerException;

    /**
     * Descriptive message about the action.
     * 
     * @return the description
     */
    String getDescription();
}
