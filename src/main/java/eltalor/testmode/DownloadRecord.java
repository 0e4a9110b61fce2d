package eltalor.testmode;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.talletia.eltalor.common.datatype.DownloadState;

public class DownloadRecord {
    private DownloadState status;
    private long speed;

    /**
     * The start time is taken when the record is created, which happens in startRecord.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime;

    /**
     * Bytes per whole second, with the elapsed time truncated first, e.g. 5,000,000 bytes in 2.9 s
     * uses 2 s and gives 2,500,000.
     */
    private void computeSpeed(long length) {
        // at least one second, so that very short downloads do not divide by zero
        speed = length / Math.max(1L, (endTime - startTime) / 1000);
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long t) {
        startTime = t;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(DownloadState status) {
        this.status = status;
    }

    /**
     * Mark finished
     *
     * @param status
     */
    public void finish(DownloadState status, long length) {
        this.status = status;
        // endTime must be set before computeSpeed, which reads it.
        endTime = System.currentTimeMillis();
        computeSpeed(length);
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the status
     */
    public DownloadState getStatus() {
        return status;
    }

    /**
     * @param speed the speed to set
     */
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * @return the speed
     */
    public long getSpeedKiBps() {
        // Converts bytes per second to KiB per second, rounded down, e.g. 2,500,000 gives 2441.
        return speed / 1024;
    }

    public long getDurationSeconds() {
        long mms = endTime - startTime;
        // Truncates to whole seconds, e.g. 2999 ms gives 2. Before finish, endTime is 0 and the
        // value is negative.
        return (mms / 1000);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Uses the same success rule as DownloadStatistics: INSTALLING or INSTALL_FINISH is shown
        // as complete.
        if (status == DownloadState.INSTALLING || status == DownloadState.INSTALL_FINISH) {
            sb.append(" 完成 ");
        } else {
            sb.append(" 失败 ");
        }
        sb.append(" 开始时间：").append(sdf.format(new Date(startTime)));
        sb.append(" 结束时间：").append(sdf.format(new Date(endTime)));

        sb.append(" 速度：").append(getSpeedKiBps()).append("K/s ");
        sb.append(" 耗时：").append(getDurationSeconds()).append("秒");
        return sb.toString();
    }
}
