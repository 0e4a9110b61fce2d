/*
 * Holds five int constants named after their hexadecimal values, covering 0x7f070000 (2131165184)
 * to 0x7f070004 (2131165188) once each.
 */
package com.talletia.eltalor;

/**
 * Android resource ids, named after their raw values.
 */
public final class ResourceIdsExtra {

    public static final int res7f070002 = 2131165186;

    public static final int res7f070003 = 2131165187;

    public static final int res7f070004 = 2131165188;

    public static final int res7f070001 = 2131165185;

    public static final int res7f070000 = 2131165184;

}
