/*
 * Without a LogRelay listener the report is dropped; the message is the full stack trace, causes
 * included.
 */
package app.logupload;

import app.logging.LogRelay;
import app.util.ExceptionUtil;

public final class ErrorReporter {

    /** Relays the exception, described, to the log of the running app. */
    public static void report(Exception e) {
        LogRelay.log("ErrorReporter", ExceptionUtil.describe(e));
    }
}
