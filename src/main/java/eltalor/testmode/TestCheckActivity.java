/*
 * Runs update checks one after another, 30 in total, showing one line per attempt and writing a
 * summary report file at the end. onCreate starts the first check. Each CheckTask reports to the
 * handler, and handleMessage calls onCheckFinished, which completes the current line and calls
 * startCheck again. currentCheck is the same CheckRecord the task fills in, so the UI reads its
 * result after the message arrives.
 */
package eltalor.testmode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestCheckActivity extends Activity implements Handler.Callback {
    private LinearLayout layout;
    private TextView resultView;

    List<CheckRecord> checks = new ArrayList<CheckRecord>();
    CheckRecord currentCheck;

    /**
     * Created during construction with this activity as its callback, so finish messages are
     * handled on the thread that built the activity.
     */
    private Handler handler = new Handler(this);

    private void startCheck() {
        // The limit is checked before a new record is added, so the report covers exactly 30
        // checks.
        if (checks.size() >= 30) {
            showReport();
            return;
        }
        // The view is added before the record, so its label number checks.size() + 1 equals this
        // attempt's number.
        addResultView();
        LogUtil.debug(this, "start check times= " + checks.size());
        currentCheck = new CheckRecord();
        checks.add(currentCheck);
        CheckTask task = new CheckTask(handler, currentCheck);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void showReport() {
        String intro = "输出报告 ：";
        String saveReport = saveReport();
        intro += saveReport;
        Toast.makeText(getApplicationContext(), intro, Toast.LENGTH_SHORT)
                .show();
    }

    private String buildReport() {
        int times = checks.size();
        StringBuffer buff = new StringBuffer();
        buff.append("测试升级检测: ");
        buff.append("\n");

        buff.append("检测次数: ");
        buff.append(times);
        buff.append("\n");

        buff.append("平均耗时: ");
        double avgTime = averageDuration();
        buff.append(avgTime);
        buff.append("s");
        buff.append("\n");

        int successTimes = countSuccesses();
        buff.append("检测成功次数: ");
        buff.append(successTimes);
        buff.append("	");

        buff.append("检测失败次数: ");
        buff.append(times - successTimes);
        buff.append("	");

        // Integer percentage truncated, e.g. 25 successes out of 30 give 2500 / 30 = 83.
        int sucRate = successTimes * 100 / times;
        buff.append("成功率: ");
        buff.append(sucRate);
        buff.append("%");
        buff.append("\n\n");

        for (CheckRecord record : checks) {
            String s = record.toString();
            buff.append(s);
            buff.append("\n");
        }
        return buff.toString();
    }

    private int countSuccesses() {
        int successTimes = 0;
        for (CheckRecord record : checks) {
            if (record.isSuccess()) {
                successTimes++;
            }
        }
        return successTimes;
    }

    private double averageDuration() {
        // Double division keeps fractions, e.g. 1.2 s and 1.5 s average to 1.35.
        double times = checks.size();
        double total = 0;
        for (CheckRecord record : checks) {
            total += record.getDurationSeconds();
        }
        double avgTime = total / times;
        return avgTime;
    }

    @SuppressLint("SimpleDateFormat")
    public String saveReport() {
        String content = buildReport();
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        String reportName = "Check_Result_" + new SimpleDateFormat("yyyyMMdd_hhmmss")
                .format(new Date(System.currentTimeMillis())) + ".txt";
        // The name has second resolution, so an existing file with the same name is truncated and
        // overwritten.
        File file = new File(rootPath + "//" + reportName);
        try {
            file.createNewFile();
            FileOutputStream fio = new FileOutputStream(file);
            fio.write(content.getBytes());
            fio.flush();
            fio.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return reportName;

    }

    public void addResultView() {
        resultView = new TextView(this);
        layout.addView(resultView);
        String text = "检测升级包    次数:" + (checks.size() + 1);
        resultView.setText(text);
    }

    public void onCheckFinished() {
        // Appends to the most recent result view, which addResultView created for this same
        // attempt.
        StringBuffer sb = new StringBuffer(resultView.getText());
        sb.append("......");
        if (currentCheck.isSuccess()) {
            sb.append("成功");
        } else {
            sb.append("失败");
        }
        sb.append("   耗时:").append(currentCheck.getDurationSeconds())
                .append("秒");
        resultView.setText(sb.toString());
        // Chains the next attempt from the UI thread; after the 30th attempt this writes the
        // report instead.
        startCheck();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes 1 and 0 are handled the same way, because the result is read from
        // currentCheck.
        onCheckFinished();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        startCheck();
    }
}
