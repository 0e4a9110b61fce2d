/*
 * Names the upload schedules that SendTask turns into periods, resolved from text with valueOf.
 */
package com.talletia.statistics.updatasdk;

public enum Frecuencia {
	WEEK, MONTH, DAY, TEST, THREE_DAY;
}
