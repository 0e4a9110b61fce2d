/*
 * Checks the fixed interval of each CheckPeriod, from 0 for every time up to 90 days. It also
 * checks that savePeriod changes what EltaLorApp.getPeriodType returns, with five hours expected
 * before any save.
 */
package com.talletia.eltalor.common.datatype;

import static org.junit.Assert.assertEquals;

import com.talletia.eltalor.main.EltaLorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckPeriodTest {
    /**
     * Declared long so products such as 90 * 24 * HOUR, about 7.8 billion milliseconds, are
     * computed in long instead of overflowing int.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void intervalsMatchTheirNamesAndTheSavedPeriodIsRead() {
        assertEquals(0, CheckPeriod.EVERY_TIME.getInterval());
        assertEquals(5 * HOUR, CheckPeriod.EVERY_FIVE_HOUR.getInterval());
        assertEquals(7 * 24 * HOUR, CheckPeriod.EVERY_WEEK.getInterval());
        assertEquals(30 * 24 * HOUR, CheckPeriod.EVERY_MONTH.getInterval());
        assertEquals(90 * 24 * HOUR, CheckPeriod.EVETY_THREE_MONTH.getInterval());
        assertEquals(CheckPeriod.EVERY_FIVE_HOUR, EltaLorApp.getPeriodType());
        CheckPeriod.EVERY_WEEK.savePeriod();
        assertEquals(CheckPeriod.EVERY_WEEK, EltaLorApp.getPeriodType());
    }
}
