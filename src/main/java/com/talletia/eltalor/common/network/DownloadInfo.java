/*
 * Holds one download thread's state: the byte range it covers, how many bytes are complete, the
 * URL, and an in-memory Thread reference with an active flag. DownloadDatabase stores and restores
 * the first five fields; thread and active are never written to it and come back as null and false
 * from the five-argument constructor.
 */
package com.talletia.eltalor.common.network;

public class DownloadInfo {

    public DownloadInfo() {
    }

    /**
     * Used when restoring a row; the runtime fields are reset explicitly.
     */
    public DownloadInfo(int threadId, long startPos, long endPos, long completeSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
        thread = null;
        active = false;
    }

    public String getUrl() {
        return url;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public Thread getThread() {
        return thread;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        // Leaves out url, thread and active.
        return (new StringBuilder()).append("DownloadInfo [threadId=").append(threadId)
                .append(", startPos=").append(startPos).append(", endPos=").append(endPos)
                .append(", compeleteSize=").append(completeSize).append("]").toString();
    }

    private int threadId;
    private long startPos;
    private long endPos;
    private long completeSize;
    private String url;
    /**
     * Set by callers through setThread; nothing here starts or stops it.
     */
    private Thread thread;
    private boolean active;
}
