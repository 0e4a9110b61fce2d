/*
 * Declares an empty final class with no members.
 */
package com.talletia.eltalor;

public final class ResAnim { }
