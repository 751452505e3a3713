package com.hcl.appscan.source.scanner;

import com.hcl.appscan.source.scanner.logging.SourceCodeScannerException;
import com.ibm.appscan.common.IProgress;
import com.ibm.appscan.common.NullProgress;
import com.ibm.appscan.common.logging.Message;

/**
 * Runs an action.
 * 
 *
 */
public class ActionRunner {
    private static final int DEFAULT_TRIES = 3;
    private static final int WAIT_MILLIS = 60000;

    /**
     * Executes an action three times.
     * 
     * @param action
     *            the action to be executed
     * @throws SourceCodeScannerException
     */
    public static void executeAction(IAction action) throws SourceCodeScannerException {
        executeAction(action, new NullProgress());
    }

    /**
     * Executes an action three times, notifying the given callback for
     * successes and failures.
     * 
     * @param action
     *            the action to be executed
     * @param progress
     *            a callback for statuses and errors
     * @throws SourceCodeScannerException
     */
    public static void executeAction(IAction action, IProgress progress) throws SourceCodeScannerException {
        executeAction(action, progress, DEFAULT_TRIES);
    }

    /**
     * Executes an action using the given progress callback with the given
     * number of tries.
     * 
     * @param action
     *            the action to be executed
     * @param progress
     *            a callback for statuses and errors
     * @param tries
     *            number of attempts
     * @throws SourceCodeScannerException
     */
    public static void executeAction(IAction action, IProgress progress, int tries) throws SourceCodeScannerException {
        int run = 0;
        // The loop stops on the first run that does not throw; only SourceCodeScannerException is
        // retried, other exceptions propagate at once. With tries of zero or less the action never
        // runs and the method throws straight away.
        while (run < tries) {
            try {
                action.run();
                break;
            } catch (SourceCodeScannerException e) {
                // The counter is incremented inside the message, so the number shown is the
                // attempts left, e.g. with 3 tries the first failure reports 2.
                progress.setStatus(new Message(4,
                        Messages.getMessage("action.failed", action.getDescription(), e.getMessage(), tries - ++run)));
                // No wait follows the last failed attempt, so a single try fails without the sixty
                // second pause. An interrupt during the wait ends the tries with this failure.
                if (run < tries) {
                    try {
                        Thread.sleep(WAIT_MILLIS);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                }
            }
        }

        // run only reaches tries when every attempt failed, because a success breaks out before
        // incrementing.
        if (run >= tries) // exceeded number of retries
            throw new SourceCodeScannerException(
                    Messages.getMessage("action.exceeded.retries", action.getDescription(), tries));

        progress.setStatus(new Message(1, Messages.getMessage("action.succeeded", action.getDescription())));
    }
}
