/*
 * Builds list differences and intersections as new ArrayLists, leaving both inputs unchanged and
 * keeping the order and repeats of the first list.
 */
package com.airpush.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionUtils
{
	public static List difference(List listA, List listB)
	{
		// Collections.copy needs a destination at least as long as the source, so a list of
		// listA.size() nulls is made first and then overwritten; for example, A=[b,c,c] minus
		// B=[b] gives [c,c].
		String[] str = new String[listA.size()];
		List difference = new ArrayList(Arrays.asList(str));
		Collections.copy(difference, listA);
		difference.removeAll(listB);
		return difference;
	}

	public static List intersection(List listA, List listB)
	{
		String[] str = new String[listA.size()];
		List intersection = new ArrayList(Arrays.asList(str));
		Collections.copy(intersection, listA);
		intersection.retainAll(listB);
		return intersection;
	}

}
