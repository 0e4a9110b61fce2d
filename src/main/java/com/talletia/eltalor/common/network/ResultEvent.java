/*
 * Carries a result code and mode bits together with the UpdateManager that delivered them.
 */
package com.talletia.eltalor.common.network;

public class ResultEvent {

    final UpdateManager manager;

    public int result;
    public int mode;

    public ResultEvent(UpdateManager um) {
        manager = um;
    }
}
