/*
 * Holds the timing and outcome of one update-check attempt. markStart and markEnd stamp wall-clock
 * milliseconds, and the duration is derived from them. toString puts both times, the result and
 * the seconds on one line.
 */
package eltalor.testmode;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckRecord {
    private long startTime;
    private long endTime;
    private int attempt;
    private boolean success;

    public long getStartTime() {
        return startTime;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAttempt() {
        return attempt;
    }

    public boolean isSuccess() {
        return success;
    }

    public void markStart() {
        setStartTime(System.currentTimeMillis());
    }

    public void markEnd() {
        setEndTime(System.currentTimeMillis());
    }

    /**
     * Dividing by 1000.0 keeps fractions, e.g. start 1000 ms and end 3500 ms give 2.5. Before
     * markEnd runs, endTime is 0 and the result is negative.
     */
    public double getDurationSeconds() {
        return (endTime - startTime) / 1000.0;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Formats to millisecond precision, with a new formatter built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
        sb.append(sdf.format(new Date(startTime)));
        sb.append(" - ");
        sb.append(sdf.format(new Date(endTime)));
        sb.append(" ");
        if (isSuccess()) {
            sb.append("成功");
        } else {
            sb.append("失败");
        }
        sb.append(" ").append("耗时").append(getDurationSeconds());
        return sb.toString();
    }
}
