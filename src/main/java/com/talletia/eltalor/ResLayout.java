/*
 * Holds 13 int constants, LAYOUT_A through LAYOUT_M, numbered in order from 0x7f030000 to
 * 0x7f03000c, so each letter's offset from A equals its low byte.
 */
package com.talletia.eltalor;

public final class ResLayout {
	public static final int LAYOUT_A = 0x7f030000;
	public static final int LAYOUT_B = 0x7f030001;
	public static final int LAYOUT_C = 0x7f030002;
	public static final int LAYOUT_D = 0x7f030003;
	public static final int LAYOUT_E = 0x7f030004;
	public static final int LAYOUT_F = 0x7f030005;
	public static final int LAYOUT_G = 0x7f030006;
	public static final int LAYOUT_H = 0x7f030007;
	public static final int LAYOUT_I = 0x7f030008;
	public static final int LAYOUT_J = 0x7f030009;
	public static final int LAYOUT_K = 0x7f03000a;
	public static final int LAYOUT_L = 0x7f03000b;
	public static final int LAYOUT_M = 0x7f03000c;
}
