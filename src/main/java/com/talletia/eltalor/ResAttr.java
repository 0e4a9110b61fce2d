/*
 * Maps letter-suffixed names to int constants. The 22 values cover 0x7f040000 through 0x7f040015,
 * each used exactly once. They are declared out of numeric order, so code must refer to them by
 * name rather than by position or arithmetic.
 */
package com.talletia.eltalor;

public final class ResAttr {
	public static final int ATTR_A = 0x7f040014;
	public static final int ATTR_B = 0x7f040001;
	public static final int ATTR_C = 0x7f040012;
	public static final int ATTR_D = 0x7f040015;
	public static final int ATTR_E = 0x7f040004;
	public static final int ATTR_F = 0x7f040003;
	public static final int ATTR_G = 0x7f040006;
	public static final int ATTR_H = 0x7f040005;
	public static final int ATTR_I = 0x7f04000e;
	public static final int ATTR_J = 0x7f040000;
	public static final int ATTR_K = 0x7f04000a;
	public static final int ATTR_L = 0x7f040011;
	public static final int ATTR_M = 0x7f04000f;
	public static final int ATTR_N = 0x7f04000b;
	public static final int ATTR_O = 0x7f040009;
	public static final int ATTR_P = 0x7f040013;
	public static final int ATTR_Q = 0x7f040008;
	public static final int ATTR_R = 0x7f040007;
	public static final int ATTR_S = 0x7f040010;
	public static final int ATTR_T = 0x7f04000d;
	public static final int ATTR_U = 0x7f040002;
	public static final int ATTR_V = 0x7f04000c;
}
