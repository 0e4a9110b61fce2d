/*
 * Empty final class with no fields or methods.
 */
package com.talletia.eltalor.res;

public final class AliveResources {
}
