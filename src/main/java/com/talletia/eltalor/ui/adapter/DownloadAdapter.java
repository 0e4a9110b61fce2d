/*
 * Lists available app updates, given as UpdateInfo items. Each row has an icon and a name, then
 * either download or install progress or else the size and publish time, and one action button.
 * For each row getView looks up the download task by package name in the DownloadManager task map
 * and the install task by install id in InstallManager. An install task, when present, takes
 * precedence over a download task for both the status area and the button. Each numeric state
 * picks the label text and an UpdateClickListener carrying an action code that handles the click.
 */
package com.talletia.eltalor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.UpdateStatus;
import com.talletia.eltalor.component.UpdateClickListener;
import com.talletia.eltalor.component.ZteNetworkImageView;
import com.talletia.eltalor.main.ImageLoaderHolder;
import com.talletia.common.data.UpdateInfo;
import com.talletia.framework.core.AppContext;
import com.talletia.app.core.install.InstallManager;
import com.talletia.app.core.install.InstallTask;
import com.talletia.f.c.download.DownloadManager;
import com.talletia.f.c.download.DownloadTask;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {

    private List apps = new ArrayList();

    /**
     * One DownloadManager instance is shared by every adapter of this class and is fetched when
     * the class is first loaded.
     */
    static DownloadManager downloadManager = DownloadManager.getInstance();;

    /**
     * Fetched once when the adapter is created; getDownloadTask reads it by package name.
     */
    Map tasks = downloadManager.getTaskMap();

    private LayoutInflater inflater;

    /**
     * Passed to every UpdateClickListener made for the buttons; inflation and string lookups use
     * the context from AppContext instead.
     */
    private Context context;

    public DownloadAdapter(List apps, Context context) {
        this.apps = apps;
        inflater =
            (LayoutInflater) AppContext.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Keeps the text before the first space, so "AAA BBB" gives "AAA". Null or empty input gives
     * an empty string, and text without a space is returned whole.
     */
    private String trimAfterSpace(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        int index = content.indexOf(" ");
        if (index != -1) {
            return content.substring(0, index);
        }
        return content;
    }

    private void bindName(int position, DownloadViewHolder holder) {
        holder.name.setText(((UpdateInfo) apps.get(position)).appName);
    }

    /**
     * Shows one of two areas: the status layout with progress and label when any task exists,
     * otherwise the info layout with size and publish time. The install task is checked first, so
     * it wins when both tasks exist.
     */
    private void bindStatus(int position, DownloadViewHolder holder, DownloadTask task,
        InstallTask installTask) {
        if (installTask != null) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            updateInstallStatus(holder, installTask, position);
        }
        else if (task != null) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            // percent uses long arithmetic, so large sizes do not overflow int, and gives 0 while the
            // total size is still 0. For example, 52428800 of 104857600 gives 50.
            holder.progressBar.setMax(100);
            holder.progressBar
                .setProgress(CommonUtil.percent(task.getDownloadedSize(), task.getTotalSize()));
            // The bar is set before the label; in status 13 the label shows the same percent as
            // the bar.
            updateDownloadStatus(holder, task, position);
        }
        else {
            holder.statusLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.size.setText(UpdateStatus.getOperatorName(((UpdateInfo) apps.get(position)).size));
            holder.publishTime.setText(trimAfterSpace(((UpdateInfo) apps.get(position)).publishTime));
        }
    }

    /**
     * Sets only the percentage label. Statuses 12 and 18 share the failure text, and any status
     * not listed leaves the label unchanged.
     */
    private void updateDownloadStatus(DownloadViewHolder holder, DownloadTask task, int position) {
        int progress = 0;
        // numeric download states reported by the download task
        switch (task.getStatus()) {
            case 13:
                // The percent is computed again here from the same task sizes, so the label
                // matches the bar set in bindStatus.
                progress =
                    CommonUtil.percent(task.getDownloadedSize(), task.getTotalSize());
                holder.percentage.setText(progress + "%");
                break;
            case 11:
                holder.percentage.setText(R.string.waiting);
                break;
            case 17:
                holder.percentage.setText(R.string.pause);
                break;
            case 22:
                holder.percentage.setText(R.string.waiting_for_wlan);
                break;
            case 12:
            case 18:
                holder.percentage.setText(R.string.download_failed);
                break;
            case 20:
                holder.percentage.setText(R.string.download_complete);
                break;
            case 23:
                holder.percentage.setText("100%");
                break;
            default:
                break;
        }
    }

    /**
     * Install state 3 hides the status layout that bindStatus just showed and fills the info
     * layout, so the row looks as if no task existed. States 0 and 2 both show "100%" with a full
     * bar, and -2 shows the install failure text.
     */
    private void updateInstallStatus(DownloadViewHolder holder, InstallTask installTask,
        int position) {
        // numeric install states reported by the install task
        switch (installTask.getState()) {
            case 3:
                holder.statusLayout.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.size.setText(UpdateStatus.getOperatorName(((UpdateInfo) apps.get(position)).size));
                holder.publishTime.setText(trimAfterSpace(((UpdateInfo) apps.get(position)).publishTime));
                break;
            case 0:
                holder.percentage.setText("100%");
                holder.progressBar.setProgress(100);
                break;
            case 2:
                holder.percentage.setText("100%");
                holder.progressBar.setProgress(100);
                break;
            case -2:
                holder.percentage.setText(AppContext.getContext().getString(
                    R.string.install_apk_failure));
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the package has no entry in the map, and getView treats that as no
     * download.
     */
    private DownloadTask getDownloadTask(String packageName) {
        return (DownloadTask) tasks.get(packageName);
    }

    /**
     * The default and error images are set before loadImage starts, so they are in place for this
     * row whatever a recycled view showed before.
     */
    private void bindIcon(int position, DownloadViewHolder holder) {
        holder.icon.setDefaultImageResId(R.drawable.app_icon);
        holder.icon.setErrorImageResId(R.drawable.app_icon);
        holder.icon.loadImage(((UpdateInfo) apps.get(position)).iconUrl,
            ImageLoaderHolder.getImageLoader());
    }

    /**
     * Uses the same precedence as bindStatus: install task, then download task, else a plain
     * install button with action code 0.
     */
    private void bindButton(int position, DownloadViewHolder holder, DownloadTask task,
        InstallTask installTask) {
        if (installTask != null) {
            bindInstallButton(holder, installTask, position);
        }
        else if (task != null) {
            bindDownloadButton(holder, task, position);
        }
        else {
            holder.actionButton.setText(AppContext.getContext().getString(R.string.install));
            holder.actionButton.setOnClickListener(new UpdateClickListener((UpdateInfo) apps
                .get(position), 0, context));
        }
    }

    /**
     * The action code given to UpdateClickListener follows the status: 13 gives 1, 17 gives 2, 22
     * gives 5, 12 and 18 give 3, and 23 gives 6. Status 20 only logs and leaves the button as it
     * was.
     */
    private void bindDownloadButton(DownloadViewHolder holder, DownloadTask task, int position) {
        int downloadStatus = task.getStatus();
        Button actionButton = holder.actionButton;
        UpdateInfo updateInfo = (UpdateInfo) apps.get(position);
        Logger.logDebug("ZXN", "download status =" + downloadStatus);
        switch (downloadStatus) {
            case 13:
                actionButton.setText(R.string.pause);
                actionButton.setOnClickListener(new UpdateClickListener(updateInfo,
                    1, context));
                break;
            case 17:
                actionButton.setText(R.string.continue_download);
                actionButton.setOnClickListener(new UpdateClickListener(updateInfo,
                    2, context));
                break;
            case 22:
                actionButton.setText(R.string.start);
                actionButton.setOnClickListener(new UpdateClickListener(updateInfo,
                    5, context));
                break;
            case 20:
                Logger.logDebug("ZXN", "download status download complete");
                break;
            case 12:
            case 18:
                actionButton.setText(R.string.retry);
                actionButton.setOnClickListener(new UpdateClickListener(updateInfo,
                    3, context));
                break;
            case 23:
                actionButton.setText(R.string.install);
                actionButton.setOnClickListener(new UpdateClickListener(updateInfo,
                    6, context));
                break;
            default:
                break;
        }
    }

    /**
     * States 0 and 2 make the button unclickable and give it a listener with code -1. States -2
     * and 3 make it clickable, with codes 0 and 4. Each listed case sets the visibility itself.
     */
    private void bindInstallButton(DownloadViewHolder holder, InstallTask installTask, int position) {
        switch (installTask.getState()) {
            case -2:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(AppContext.getContext().getString(R.string.install));
                holder.actionButton.setClickable(true);
                holder.actionButton
                    .setOnClickListener(new UpdateClickListener((UpdateInfo) apps.get(position),
                        0, context));
                break;
            case 2:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(AppContext.getContext().getString(R.string.install_ing));
                holder.actionButton.setClickable(false);
                holder.actionButton
                    .setOnClickListener(new UpdateClickListener((UpdateInfo) apps.get(position),
                        -1, context));

                break;
            case 3:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(AppContext.getContext().getString(R.string.open));
                holder.actionButton.setClickable(true);
                holder.actionButton
                    .setOnClickListener(new UpdateClickListener((UpdateInfo) apps.get(position),
                        4, context));
                break;
            case 0:
                holder.actionButton.setClickable(false);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(AppContext.getContext().getString(
                    R.string.start_install));
                holder.actionButton
                    .setOnClickListener(new UpdateClickListener((UpdateInfo) apps.get(position),
                        -1, context));
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when no install task is registered under the id, which bindStatus and
     * bindButton read as no install in progress.
     */
    private InstallTask getInstallRecord(String installId) {
        return (InstallTask) InstallManager.getInstance().getTasks().get(installId);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters of app_item are not
            // applied.
            convertView = inflater.inflate(R.layout.app_item, null);
            holder = new DownloadViewHolder(this);
            holder.icon = (ZteNetworkImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.size = (TextView) convertView.findViewById(R.id.app_size);
            holder.actionButton = (Button) convertView.findViewById(R.id.action_button);
            holder.statusLayout =
                (LinearLayout) convertView.findViewById(R.id.download_status_layout);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.app_info_layout);
            holder.publishTime = (TextView) convertView.findViewById(R.id.app_publish_time);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.percentage = (TextView) convertView.findViewById(R.id.precentage);
            convertView.setTag(holder);
        }
        else {
            holder = (DownloadViewHolder) convertView.getTag();
        }

        // Both lookups run on every bind, so a redraw shows the current state of each task.
        DownloadTask task = getDownloadTask(((UpdateInfo) apps.get(position)).packageName);
        InstallTask installTask = getInstallRecord(((UpdateInfo) apps.get(position)).installId);

        bindIcon(position, holder);
        bindName(position, holder);
        // Status and button are bound from the same pair of tasks, so the label and the button
        // action come from the same state.
        bindStatus(position, holder, task, installTask);
        bindButton(position, holder, task, installTask);

        return convertView;
    }
}
