package com.hcl.appscan.source.scanner;

/**
 * Keys for constant values used in the scanner.
 *
 */
public interface IScannerConstants {
    /** Distributor Base URL */
    String DISTRIBUTOR_BASE_URL = "https://scanner-dev.example"; //$NON-NLS-1$
    
    /** Applicable API version */
    String API_VERSION = "v3"; //$NON-NLS-1$
    
	/** Base API "/api/v3" */
	String API = "/api/" + API_VERSION; //$NON-NLS-1$

    /** Findings API */
    String API_FINDINGS = API + "/Findings/%s"; //$NON-NLS-1$
    
    /** Scan Status API */
    String API_SCAN_STATUS = API + "/Findings/status/"; //$NON-NLS-1$

    /** Storage for findings */
    String API_STORAGE_FINDINGS = API + "/StorageSas/findings"; //$NON-NLS-1$

    /** Storage for scans */
    String API_STORAGE_SCANS = API + "/StorageSas/scans"; //$NON-NLS-1$

    /** Submit Scan API */
    String API_SUBMIT_SCAN = API + "/Scan/SubmitScan"; //$NON-NLS-1$

    /** aSoC Scan Id */
    String ASOC_SCAN_ID = "aSoCScanId"; //$NON-NLS-1$

    /** Checksum Algorithm specified by API */
    String CHECKSUM_ALGORITHM = "MD5"; //$NON-NLS-1$

    /** Checksum Value parameter */
    String CHECKSUM_VALUE = "fileChecksumHash"; //$NON-NLS-1$

    /** Blob Name */
    String BLOB_NAME = "blobName"; //$NON-NLS-1$

    /** Error occurred on the server */
    String ERROR = "error";  //$NON-NLS-1$
    
    /** Error Message */
    String ERROR_MESSAGE = "errorMessage"; //$NON-NLS-1$

    /** Error Message Details */
    String ERROR_MESSAGE_DETAILS = "errorMessageDetails"; //$NON-NLS-1$

    /** Findings Blob Name */
    String FINDINGS_BLOB_NAME = "findingsBlobName"; //$NON-NLS-1$
    
    /** Language To Scan key */
    String LANGUAGE_TO_SCAN = "languageToScan"; //$NON-NLS-1$
    
    /** SAS URI */
    String SAS_URI = "sasUri"; //$NON-NLS-1$

    /** Scan id */
    String SCAN_ID = "scanId"; //$NON-NLS-1$

    /** Status of the scan */
    String STATUS = "status"; //$NON-NLS-1$

    /** Success parameter */
    String SUCCESS = "success"; //$NON-NLS-1$

    /** Zip source file parameter */
    String ZIP_SOURCE_FILE = "zipSourceFile"; //$NON-NLS-1$

    /** JSON elements representing the files that had errors. */
    String ERROR_FILES = "ErrorFiles"; //$NON-NLS-1$

    /** JSON elements representing the files that were filtered out. */
    String FILTERED_FILES = "FilteredFiles"; //$NON-NLS-1$

    /**
     * These keys have no comments of their own; they name JSON members read from results.
     */
    String FILE_FINDINGS = "FileFindings"; //$NON-NLS-1$
    String FILES_FINDINGS = "FilesFindings"; //$NON-NLS-1$
    String FILE_NAME = "FileName"; //$NON-NLS-1$
    String REASON_FILTERED = "ReasonFiltered"; //$NON-NLS-1$
    String LINES_OF_CODE = "LinesOfCode"; //$NON-NLS-1$

    /** Scan Status "Cancelled" */
    String SCAN_STATUS_CANCELLED = "cancelled"; //$NON-NLS-1$

    /** Scan Status "Complete" */
    String SCAN_STATUS_COMPLETED = "completed"; //$NON-NLS-1$

    /** Scan Status "Completed with error" */
    String SCAN_STATUS_COMPLETED_WITH_ERROR = "completed-with-error"; //$NON-NLS-1$

    /** Scan Status "Error Occurred" */
    String SCAN_STATUS_ERROR = "error"; //$NON-NLS-1$

    /** Scan Status "Not Started" */
    String SCAN_STATUS_IDLE = "idle"; //$NON-NLS-1$

    /** Scan Status "Not Found" */
    String SCAN_STATUS_NOT_FOUND = "not-found"; //$NON-NLS-1$

    /** Scan Status "Running" */
    String SCAN_STATUS_RUNNING = "running"; //$NON-NLS-1$
    
    /** Scan Status "Waiting to be processed" */
    String SCAN_STATUS_WAITING = "waiting-to-be-processed"; //$NON-NLS-1$

    /** JSON file extension */
    String JSON_EXT = ".json";  //$NON-NLS-1$

    /** Compressed file extension */
    String OZSCAN_EXT = ".ozscan";  //$NON-NLS-1$

    /** Log file name */
    String LOG_NAME = "sourceCodeScanner.log";  //$NON-NLS-1$

    /** An Empty String */
    String EMPTY = "";  //$NON-NLS-1$
}
