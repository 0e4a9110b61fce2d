/*
 * ArrayUtils.describe joins int arrays with commas just as it does object arrays, writing a null
 * element as <null>.
 */
package com.airpush.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToStringHelperTest {
	@Test
	public void describesPrimitiveArraysLikeObjectArrays() {
		assertEquals("1,2,3", ArrayUtils.describe(new int[] {1, 2, 3}));
		assertEquals("a,<null>", ArrayUtils.describe(new String[] {"a", null}));
	}
}
