/*
 * Keeps one shared instance that switches the JVM-wide default uncaught-exception handler between
 * a CrashReportHandler and the handler that was installed when the class loaded. It also lets the
 * app report exceptions it caught itself through the same path.
 */
package com.talletia.statistics.core;

public class CrashHandlerManager {
    private static CrashHandlerManager instance =  new CrashHandlerManager();

    /**
     * Read once at class initialization, so disabling restores the handler that was present before
     * any CrashReportHandler was installed; CrashReportHandler also forwards uncaught exceptions
     * to it.
     */
    final static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandlerManager() {
    }

    public static CrashHandlerManager getInstance() {
        return instance;
    }

    public void setCrashReportEnabled(boolean enabled) {
        if (enabled) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        } else {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
    }

    /**
     * Reports an exception the app caught itself, in the same form as an uncaught one.
     */
    public void onError(Throwable ex) {
        new CrashReportHandler(this).report(ex);
    }
}
