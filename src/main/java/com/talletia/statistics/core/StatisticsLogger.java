/*
 * Statistics log front over android.util.Log. Every public level method funnels into one private
 * println, which filters by priority and applies String.format only when arguments are given. When
 * a Throwable is passed, its message and stack trace follow.
 */
package com.talletia.statistics.core;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Static log helpers; every line goes out under the "ZTE_Statistics" tag.
 */
public class StatisticsLogger {

    private static void println (
            int priority,
            final Throwable cause,
            final String message,
            final Object... args
    ) {
        // Only INFO, WARN and ERROR pass, so verbose() and debug() print nothing. A null message
        // is dropped.
        if (priority > Log.DEBUG && message != null) {
            String the_message = message;

            int the_priority = priority;

            // Without arguments the message is printed as is, so a literal "%" needs no escaping.
            if (args.length > 0) {
                try {
                    the_message = String.format(message, args);
                } catch (IllegalFormatException e) {
                    // For example, a "%d" pattern with a String argument fails to format. The raw
                    // pattern is then logged at ERROR after a notice naming the original priority
                    // number, so the message is not lost.
                    the_message = "Error formatting log message [level=" + priority + "]: " + message;
                    the_priority = Log.ERROR;
                }
            }

            Log.println(the_priority, "ZTE_Statistics", the_message);

            // The cause's message and its full stack trace follow as separate entries at the same
            // priority.
            if (null != cause) {
                if (null != cause.getMessage()) {
                    // An exception with no message adds only the stack trace entry.
                    Log.println(the_priority, "ZTE_Statistics", cause.getMessage()) ;
                }

                Log.println(the_priority, "ZTE_Statistics", Log.getStackTraceString(cause));
            }
        }
    }

    /**
     * Unlike the other methods, this one takes the cause second, between the message and the
     * format arguments.
     */
    public static void errorWithCause(String message, Throwable cause, Object... parameters) {
        println(Log.ERROR, cause, message, parameters);
    }

    public static void verbose(String message, Object... parameters) {
        println(Log.VERBOSE, null, message, parameters);
    }

    public static void debug(String message, Object... parameters) {
        println(Log.DEBUG, null, message, parameters);
    }

    public static void info(String message, Object... parameters) {
        println(Log.INFO, null, message, parameters);
    }

    public static void warn(String message, Object... parameters) {
        println(Log.WARN, null, message, parameters);
    }

    public static void error(String message, Object... parameters) {
        println(Log.ERROR, null, message, parameters);
    }
}
