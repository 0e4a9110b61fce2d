/*
 * Levels ordered by verbosity; LogUtil passes a message when its level is at most the current one.
 */
package com.talletia.log;

public interface LogLevel {
    int LEVEL_OFF = -1;
    int LEVEL_ERROR = 0;
    int LEVEL_WARN = 1;
    int LEVEL_INFO = 2;
    int LEVEL_DEBUG = 3;
}
