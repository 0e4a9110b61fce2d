/*
 * Builds the details dialog for one row by dispatching the app's current state to the matching
 * callback, which sets the message and buttons before show() is called. Every positive button uses
 * PauseClickListener, which goes back to the row's onDownloadClicked, so the state at tap time
 * decides whether it starts, pauses, retries or launches. Negative buttons either cancel the
 * download or only close the dialog. The dialog does not register as a listener, so its text stays
 * fixed while it is open.
 */
package com.talletia.eltalor.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.datatype.AppStatusListener;
import com.talletia.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class UpdateStatusDialogBuilder extends AlertDialog.Builder implements AppStatusListener {
    private Context context;
    final UpdateAppInfoItem item;

    public UpdateStatusDialogBuilder(UpdateAppInfoItem item, Context context) {
        super(context);
        this.item = item;
        this.context = context;
        setTitle(item.appInfo.getLabel());
        setIcon(item.appInfo.getIcon());
        // Must come after the title and icon because onNewVersion replaces the title; it also
        // needs item to be set, since every callback reads item.appInfo.
        item.appInfo.getStatus().dispatchTo(this);
    }

    private DialogInterface.OnClickListener createPauseListener() {
        return new PauseClickListener(this);
    }

    private DialogInterface.OnClickListener createCancelListener() {
        return new CancelClickListener(this);
    }

    private DialogInterface.OnClickListener createCloseListener() {
        return new CloseClickListener(this);
    }

    @Override
    public void onNewVersion() {
        setTitle(R.string.new_version_introduce);
        // The message has a leading blank line, then label, server version name with size, an
        // optional date, the update note and extra info.
        StringBuffer message = new StringBuffer("\n");
        message.append(item.appInfo.getLabel()).append("\n");
        message.append(item.appInfo.getServerVersionName()).append(" ");
        message.append(Formatter.formatFileSize(context, item.appInfo.getTotalBytes())).append("\n");

        // The publish time is read as epoch milliseconds. A value of 0 or less leaves out the date
        // line.
        if (item.appInfo.getPublishTime() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.appInfo.getPublishTime());
            message.append(sdf.format(calendar.getTime()));
            message.append("\n");
        }
        message.append(context.getString(R.string.update_message))
                .append("\n");
        message.append(item.appInfo.getExtraInfo()).append("\n");
        setMessage(message.toString());
        // Labelled update, but routed to the row's click handler, which starts a download from the
        // ready state.
        setPositiveButton(context.getString(R.string.update),
                createPauseListener());
        setNegativeButton(context.getString(R.string.cancel),
                createCloseListener());
        LogUtil.info(this, "app versinNameInserver = "
                + item.appInfo.getServerVersionName());
    }

    @Override
    public void onDownloading() {
        setMessage("\n" + context.getString(R.string.downloading));
        // Pause uses the same listener; in the downloading state onDownloadClicked pauses instead
        // of starting.
        setPositiveButton(context.getString(R.string.pause),
                createPauseListener());
        setNegativeButton(context.getString(R.string.cancel_download),
                createCancelListener());
    }

    @Override
    public void onWaiting() {
        // There is no positive button here; waiting offers only cancelling.
        setMessage("\n" + context.getString(R.string.waiting) + "\n");
        setNegativeButton(context.getString(R.string.cancel_download),
                createCancelListener());
    }

    @Override
    public void onDownloadFailed() {
        LogUtil.debug(this, "show download fail in UpdateStatusDialogBuilder");
        setMessage("\n" + context.getString(R.string.download_failed) + "\n");
        setPositiveButton(context.getString(R.string.retry), createPauseListener());
        setNegativeButton(context.getString(R.string.cancel_download), createCancelListener());
    }

    @Override
    public void onInstallFailed() {
        setMessage("\n" + context.getString(R.string.install_apk_failure) + "\n");
        setPositiveButton(context.getString(R.string.retry), createPauseListener());
        setNegativeButton(context.getString(R.string.cancel_download), createCancelListener());
    }

    @Override
    public void onInstalling() {
        setMessage("\n" + context.getString(R.string.installing) + "\n");
        // Installing cannot be cancelled from here; the only button closes the dialog.
        setNegativeButton(context.getString(R.string.cancel), createCloseListener());
    }

    @Override
    public void onInstalled() {
        setMessage("\n" + context.getString(R.string.install_apk_success) + "\n");
        if (AppInfoManager.getInstance().isAppLaunchable(item.appInfo)) {
            // Launch also goes through PauseClickListener, since onDownloadClicked launches the
            // app in the installed state.
            setPositiveButton(context.getString(R.string.launch), createPauseListener());
        }
        setNegativeButton(context.getString(R.string.cancel), createCloseListener());
    }

    /**
     * Sets nothing, so the dialog shows only the title and icon set by the constructor.
     */
    @Override
    public void onNoVersion() {

    }

    @Override
    public void onPaused() {
        setMessage("\n" + context.getString(R.string.pause) + "\n");
        setPositiveButton(context.getString(R.string.continue_download), createPauseListener());
        setNegativeButton(context.getString(R.string.cancel_download), createCancelListener());
    }

    @Override
    public void onCancelled() {
        setMessage("\n" + context.getString(R.string.cancel_download) + "\n");
        // Both DOWNLOAD_CANCEL and the DOWNLOAD_VALID state that the row resets to start a
        // download in onDownloadClicked, so this button restarts it.
        setPositiveButton(context.getString(R.string.update), createPauseListener());
        setNegativeButton(context.getString(R.string.cancel), createCloseListener());
    }
}
