/*
 * Captures in a String what printStackTrace would print to stderr, including causes; a null
 * throwable throws NullPointerException.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtil {

    /** The throwable's class, message and stack trace as text. */
    public static String describe(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
