/*
 * Checked exception carrying a numeric code, returned by getCode and put in the message, e.g. code
 * 2 gives "service error 2".
 */
package com.talletia.zpush;

/**
 * A service failure by code: 1 not connected, 2 no network, 5 no client, 10 bad broker address, 12 not configured.
 */
public class ServiceException extends Exception {

  private final int code;

  public ServiceException(int code) {
    super("service error " + code);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
