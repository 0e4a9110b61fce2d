/*
 * Passes each java.util.logging record's level and message text to the app log under tag "mqtt";
 * nothing is buffered, so flush and close do nothing.
 */
package com.talletia.zpush.log;

import com.talletia.log.LogUtil;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Takes the push client's log lines into the app's log.
 */
public class ServiceLogHandler extends Handler {

  @Override
  public void publish(LogRecord record) {
    LogUtil.debug("mqtt", record.getLevel() + " " + record.getMessage());
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }
}
