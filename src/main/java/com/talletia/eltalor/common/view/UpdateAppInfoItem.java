/*
 * Shows one app's update row and keeps it in step with the app's download state. Each state
 * callback shows one set of child views, hides the rest, and sets the button and status texts. The
 * constructor applies the current state once and then registers as a listener. Status changes
 * arrive through onAction, which posts a message so that handleMessage re-dispatches the state on
 * the handler's thread. Taps on the button go to onDownloadClicked; taps on the row, the progress
 * bar or the details text open UpdateStatusDialogBuilder.
 */
package com.talletia.eltalor.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.common.constants.StatusCodes;
import com.talletia.eltalor.common.datatype.AppStatusListener;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.datatype.UpdateCallback;
import com.talletia.eltalor.common.download.ApkDownloadManager;
import com.talletia.log.LogUtil;

public class UpdateAppInfoItem extends RelativeLayout implements Handler.Callback, AppStatusListener,
        UpdateCallback {
    /**
     * Bound to the looper of the thread that builds the row, normally the UI thread through
     * getView, so posted status changes update the views there.
     */
    private Handler handler = new Handler(this);

    /**
     * Package-visible so the dialog builder can read it; set once by the public constructor before
     * any state callback runs.
     */
    InstalledAppInfo appInfo;
    private ImageView icon;
    private TextView nameText;
    private TextView versionText;
    private Button downloadButton;
    private TextProgressBarView downloadProgressBar;
    private TextView downloadSizeText;
    private TextView statusText;
    private ProgressBar installingBar;
    private TextView detailsText;

    /**
     * Only inflates and wires the views. appInfo is still null here, so the public constructor's
     * binding must follow.
     */
    private UpdateAppInfoItem(Context context) {
        super(context);
        inflateLayout(R.layout.update_list_item);

        icon = (ImageView) findViewById(R.id.app_icon);
        nameText = (TextView) findViewById(R.id.app_name);
        versionText = (TextView) findViewById(R.id.version);
        downloadButton = (Button) findViewById(R.id.down_icon);
        detailsText = (TextView) findViewById(R.id.details);
        downloadProgressBar = (TextProgressBarView) findViewById(R.id.progressText);
        downloadSizeText = (TextView) findViewById(R.id.downloadsize);
        statusText = (TextView) findViewById(R.id.downloadStatus);
        installingBar = (ProgressBar) findViewById(R.id.installingBar);

        downloadProgressBar.setOnClickListener(createDetailsListener());
        downloadButton.setOnClickListener(createDownloadListener());
        this.setOnClickListener(createDetailsListener());
        detailsText.setOnClickListener(createDetailsListener());
    }

    public UpdateAppInfoItem(Context context, InstalledAppInfo appInfo) {
        this(context);
        this.appInfo = appInfo;
        bindData();

        LogUtil.debug(this, "appInfo status=" + appInfo.getStatus());
        // Applies the current state before listening, so the row is correct straight away instead
        // of waiting for the next change.
        appInfo.getStatus().dispatchTo(this);
        appInfo.addListener(this);
    }

    private void showViews(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    private void bindData() {
        // Shows "versionName ->  serverVersionName". onInstalled and onNoVersion later
        // replace it with the version name alone.
        String versionLine = this.appInfo.getVersionName() + " ->  "
                + this.appInfo.getServerVersionName();
        // The size is formatted even when the total is 0, but it is shown only when non-zero; a
        // zero size hides the size text.
        String sizeText = Formatter.formatFileSize(mContext, this.appInfo.getTotalBytes());

        this.nameText.setText(appInfo.getLabel());
        this.icon.setImageDrawable(appInfo.getIcon());
        this.versionText.setText(versionLine);
        if (appInfo.getTotalBytes() != 0) {
            this.downloadSizeText.setText(sizeText);
        } else {
            this.downloadSizeText.setVisibility(View.GONE);
        }
    }

    private void showLaunchError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.cannot_launch_app);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private OnClickListener createDetailsListener() {
        return new ShowDetailsClickListener(this);
    }

    private OnClickListener createDownloadListener() {
        return new DownloadClickListener(this);
    }

    /**
     * Package-visible entry point for both the row button and the dialog's positive button. The
     * ready, paused, failed, cancelled and install-failed states all start a download. The
     * downloading state pauses it. The installed state launches the app, and any launch exception
     * shows an error dialog. Other states, such as waiting or installing, do nothing.
     */
    final void onDownloadClicked() {
        switch (appInfo.getStatus()) {
            case DOWNLOAD_VALID:
            case DOWNLOAD_PAUSED:
            case DOWNLOAD_FAILED:
            case DOWNLOAD_CANCEL:
            case INSTALL_FAILED:
                LogUtil.debug(this, "start download apk: " + appInfo.getKey());
                AppInfoManager.getInstance().startDownload(appInfo);
                break;
            case DOWNLOADING:
                LogUtil.debug(this, "downloading, need pause");
                ApkDownloadManager.getInstance().pauseDownload(appInfo.getKey());
                break;
            case INSTALL_FINISH:
                try {
                    AppInfoManager.getInstance().launchApp(appInfo);
                } catch (Exception e) {
                    this.showLaunchError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewVersion() {
        this.showViews(View.VISIBLE, versionText, downloadButton, downloadSizeText,
                detailsText);
        this.showViews(View.GONE, downloadProgressBar, statusText, installingBar);
        this.downloadButton.setText(R.string.download);
    }

    protected void inflateLayout(int resourceId) {
        LayoutInflater inflater = (LayoutInflater) (getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(resourceId, this, true);
    }

    @Override
    public void onDownloading() {
        this.showViews(View.VISIBLE, downloadProgressBar, downloadButton, statusText);
        this.showViews(View.GONE, versionText, downloadSizeText, installingBar, detailsText);
        this.downloadButton.setText(R.string.pause);
        this.statusText.setText(R.string.downloading);
        // Fills the bar and the size text from the byte counts right after they are shown.
        this.updateProgress();
    }

    @Override
    public void onWaiting() {
        // Waiting hides the button, so the row offers no action; the dialog still allows
        // cancelling.
        this.showViews(View.VISIBLE, statusText, downloadProgressBar);
        this.showViews(View.GONE, versionText, downloadButton, downloadSizeText,
                installingBar, detailsText);
        this.statusText.setText(R.string.waiting);
    }

    @Override
    public void onDownloadFailed() {
        LogUtil.debug(this, "show download fail in UpdateAppInfoItem");
        this.showViews(View.VISIBLE, versionText, statusText, downloadButton);
        this.showViews(View.GONE, downloadProgressBar, downloadSizeText, installingBar,
                detailsText);
        this.downloadButton.setText(R.string.retry);
        this.statusText.setText(R.string.download_failed);
    }

    @Override
    public void onInstallFailed() {
        this.showViews(View.VISIBLE, versionText, statusText, downloadButton);
        this.showViews(View.GONE, downloadProgressBar, downloadSizeText, installingBar,
                detailsText);
        this.downloadButton.setText(R.string.retry);
        this.statusText.setText(R.string.install_apk_failure);
        // The downloaded package is deleted on install failure, as it also is after success and
        // after cancel.
        AppInfoManager.getInstance().deleteApk(appInfo);
    }

    @Override
    public void onInstalling() {
        this.showViews(View.GONE, versionText, downloadSizeText, downloadButton,
                detailsText);
        this.showViews(View.VISIBLE, downloadProgressBar, statusText,
                installingBar);
        this.statusText.setText(R.string.installing);
    }

    @Override
    public void onInstalled() {
        this.showViews(View.VISIBLE, versionText, statusText);
        this.showViews(View.GONE, downloadProgressBar, downloadSizeText, installingBar,
                detailsText);
        // Package info is refreshed and bindData re-run so that label, icon and version match the
        // installed app; the version line is then replaced by the bare version name.
        AppInfoManager.getInstance().bindPackageInfo(appInfo);
        this.bindData();
        this.versionText.setText(appInfo.getVersionName());
        this.statusText.setText(R.string.install_apk_success);
        // The button becomes Launch only when the app can be launched; otherwise it is hidden and
        // the row offers no action.
        if (AppInfoManager.getInstance().isAppLaunchable(appInfo)) {
            this.showViews(View.VISIBLE, downloadButton);
            this.downloadButton.setText(R.string.launch);
        } else {
            this.showViews(View.GONE, downloadButton);
        }
        AppInfoManager.getInstance().deleteApk(appInfo);
    }

    @Override
    public void onNoVersion() {
        this.showViews(View.VISIBLE, versionText, statusText);
        this.showViews(View.GONE, downloadProgressBar, downloadButton, downloadSizeText, installingBar,
                detailsText);
        this.versionText.setText(appInfo.getVersionName());
        this.statusText.setText(R.string.newest_version);
    }

    // re-applies the current status to this view on the handler's thread
    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is not checked, and the status is read when the message runs rather than when
        // it was posted, so each message in a burst of changes shows the newest state.
        appInfo.getStatus().dispatchTo(this);
        return true;
    }

    @Override
    public void onPaused() {
        this.showViews(View.VISIBLE, downloadProgressBar, statusText, downloadButton);
        this.showViews(View.GONE, versionText, downloadSizeText, detailsText);
        this.statusText.setText(R.string.pause);
        this.downloadButton.setText(R.string.continue_download);
        this.updateProgress();
    }

    @Override
    public void onCancelled() {
        this.showViews(View.VISIBLE, statusText, downloadButton);
        this.showViews(View.GONE, versionText, downloadProgressBar, downloadSizeText,
                detailsText);
        this.statusText.setText(R.string.cancel_download);
        this.downloadButton.setText(R.string.retry);
        AppInfoManager.getInstance().deleteApk(appInfo);
        // Resets the status to DOWNLOAD_VALID, one of the states that onDownloadClicked treats as
        // ready to start, so the Retry button can begin a new download.
        appInfo.updateStatus(DownloadState.DOWNLOAD_VALID);
    }

    @Override
    public void onAction() {
        // Touches no views itself; the redraw happens in handleMessage on the handler's looper
        // thread.
        Message msg = handler.obtainMessage(StatusCodes.MSG_STATUS_CHANGED);
        handler.sendMessage(msg);
    }

    void updateProgress() {
        long currentSize = appInfo.getDownloadedBytes();
        long fileSize = appInfo.getTotalBytes();
        // Multiplies before dividing, so 3,000,000 of 12,000,000 bytes gives 25. An unknown total
        // of 0 bytes shows 0.
        long progress = fileSize == 0 ? 0 : currentSize * 100 / fileSize;

        String sizeText = Formatter.formatFileSize(mContext,
                appInfo.getDownloadedBytes())
                + "/"
                + Formatter.formatFileSize(mContext, appInfo.getTotalBytes());

        // Narrowed to int for the bar; the percent stays within 0 to 100 as long as the downloaded
        // bytes do not exceed the total.
        downloadProgressBar.setProgressText((int) progress, sizeText);
    }

    /**
     * Called by the dialog's cancel button; the row's views are not changed here.
     */
    public void removeFromQueue() {
        ApkDownloadManager.getInstance().cancelDownload(appInfo);
    }
}
