/*
 * Callback that StatisticsSdk.addListener hands to PayloadSender, receiving an enabled flag.
 */
package com.talletia.statistics.core;

public interface StatisticsListener {

    void onChanged(boolean enabled);

}
