/*
 * Four int constants covering 0x7f050000 through 0x7f050003, declared out of order.
 */
package com.talletia.eltalor;

public final class ResColor {
	public static final int COLOR_A = 0x7f050003;
	public static final int COLOR_B = 0x7f050002;
	public static final int COLOR_C = 0x7f050000;
	public static final int COLOR_D = 0x7f050001;
}
