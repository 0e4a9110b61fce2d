/*
 * Declares an empty package-private class with no members.
 */
package com.talletia.log;

class LogStub {
}
