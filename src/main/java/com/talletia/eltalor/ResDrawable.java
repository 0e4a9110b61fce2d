package com.talletia.eltalor;

public final class ResDrawable {
	public static final int DRAWABLE_A = 0x7f020019;
	public static final int DRAWABLE_B = 0x7f02001a;
	public static final int DRAWABLE_C = 0x7f02001b;
	public static final int DRAWABLE_D = 0x7f02001c;
	public static final int DRAWABLE_E = 0x7f02001d;
	public static final int DRAWABLE_F = 0x7f02001e;
	public static final int DRAWABLE_LOWER_A = 0x7f020000;
	public static final int DRAWABLE_LOWER_B = 0x7f020001;
	public static final int DRAWABLE_LOWER_C = 0x7f020002;
	public static final int DRAWABLE_LOWER_D = 0x7f020003;
	public static final int DRAWABLE_LOWER_E = 0x7f020004;
	public static final int DRAWABLE_LOWER_F = 0x7f020005;
	public static final int DRAWABLE_LOWER_G = 0x7f020006;
	public static final int DRAWABLE_LOWER_H = 0x7f020007;
	public static final int DRAWABLE_LOWER_I = 0x7f020008;
	/**
	 * Out of sequence with its neighbours, so no value can be derived from a letter's position.
	 */
	public static final int DRAWABLE_LOWER_J = 0x7f02001f;
	public static final int DRAWABLE_LOWER_K = 0x7f020009;
	public static final int DRAWABLE_LOWER_L = 0x7f02000a;
	public static final int DRAWABLE_LOWER_M = 0x7f02000b;
	public static final int DRAWABLE_LOWER_N = 0x7f02000c;
	public static final int DRAWABLE_LOWER_O = 0x7f02000d;
	public static final int DRAWABLE_LOWER_P = 0x7f02000e;
	public static final int DRAWABLE_LOWER_Q = 0x7f02000f;
	public static final int DRAWABLE_LOWER_R = 0x7f020010;
	public static final int DRAWABLE_LOWER_S = 0x7f020011;
	public static final int DRAWABLE_LOWER_T = 0x7f020012;
	public static final int DRAWABLE_LOWER_U = 0x7f020013;
	public static final int DRAWABLE_LOWER_V = 0x7f020014;
	public static final int DRAWABLE_LOWER_W = 0x7f020015;
	public static final int DRAWABLE_LOWER_X = 0x7f020016;
	public static final int DRAWABLE_LOWER_Y = 0x7f020017;
	public static final int DRAWABLE_LOWER_Z = 0x7f020018;
}
