/*
 * Final class declaring no fields, methods or constructors of its own.
 */
package com.talletia.sdk.res;

public final class AttrIds {
}
