/*
 * Turns a throwable into a one-line summary of its text plus the file, line and method of its top
 * stack frame, and enqueues that summary on PayloadSender as an ExceptionReport. For uncaught
 * exceptions it then hands control to the earlier default handler.
 */
package com.talletia.statistics.core;

import com.talletia.statistics.report.ExceptionReport;
import com.talletia.statistics.report.PayloadSender;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    final CrashHandlerManager owner;

    CrashReportHandler(CrashHandlerManager owner) {
        this.owner = owner;
    }

    @Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // The report is enqueued before the earlier handler runs, so it is queued before that
        // handler's own crash handling begins.
        report(ex);
        owner.defaultHandler.uncaughtException(thread, ex);
    }

    void report(Throwable ex) {
        StackTraceElement traceElement = ex.getStackTrace()[0];

        String exception_info = String.format("[%s]:%s[%s](%s)",
                ex.toString(),
                traceElement.getFileName(),
                traceElement.getLineNumber(),
                traceElement.getMethodName());
        PayloadSender.getInstance().enqueue(new ExceptionReport("1", exception_info));
    }
}
