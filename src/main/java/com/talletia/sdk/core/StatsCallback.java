/*
 * Statistics listener that only logs the boolean result passed to onChanged, tagged with this
 * instance.
 */
package com.talletia.sdk.core;

import com.talletia.statistics.core.StatisticsListener;
import com.talletia.util.log.Logger;

public class StatsCallback implements StatisticsListener {
    @Override
    public void onChanged(boolean result) {
        Logger.logInfo(this, "sendCollectionInfo result=" + result);
    }
}
