/*
 * Extends the update-check task so that each run is timed into a CheckRecord. Its outcome is sent
 * to a Handler as message 1 for success or 0 for failure.
 */
package eltalor.testmode;

import android.os.Handler;

import com.talletia.eltalor.main.EltaLorService;
import com.talletia.eltalor.main.CheckUpdateInfoTask;

public class CheckTask extends CheckUpdateInfoTask {
    private Handler handler;
    private CheckRecord record;
    public CheckTask(Handler handler, CheckRecord record) {
        // Passes a null service to the parent constructor; this constructor then stores the
        // handler and record.
        this(null);
        this.handler = handler;
        this.record = record;
    }
    public CheckTask(EltaLorService service) {
        super(service);
    }

    @Override
    protected Boolean checkUpdateInfo(Void... params) {
        record.markStart();
        // The timing covers only the parent's check, so onCheckFinished sees a record whose end is
        // already set.
        Boolean rst = super.checkUpdateInfo(params);
        record.markEnd();
        return rst;
    }

    @Override
    protected void onCheckFinished(Boolean ret) {
        if (ret) {
            record.setSuccess(true);
            handler.sendEmptyMessage(1);
        } else {
            record.setSuccess(false);
            handler.sendEmptyMessage(0);
        }
    }
}
