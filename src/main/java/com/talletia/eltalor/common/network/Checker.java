/*
 * Static null and emptiness tests for any object, a String, a StringBuffer and a StringBuilder;
 * each one returns false for null.
 */
package com.talletia.eltalor.common.network;

public class Checker {

    public static boolean isNotNull(Object obj) {
        if (null != obj) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(String str) {
        if (null != str && str.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(StringBuffer buffer) {
        // toString builds a new String only to read its length, so a non-null buffer that holds no
        // characters returns false.
        if (null != buffer && buffer.toString().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(StringBuilder builder) {
        return builder != null && builder.toString().length() > 0;
    }

}
