/*
 * Holds one global tag in a public static field any code may reassign.
 */
package com.talletia.zpush.util;

/**
 * Tag put into the provider's error messages.
 */
public class TracerInfo {

  public static String tracerId = "";
}
