/*
 * Send callback that ignores the outcome of a statistics send.
 */
package com.talletia.eltalor.main;

import com.talletia.statistics.updatasdk.SendCallback;

final class NoOpStatisticsListener implements SendCallback {
    @Override
    public void onResult(boolean sucess) {
        // do nothing
    }
}
