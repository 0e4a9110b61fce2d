/*
 * One list row for an app update, driven by an AppItem. The two-argument constructor inflates the
 * row layout into itself, looks up its child views, and fills in the icon, label, size and
 * category. It then shows a state chosen from the item's install status or, when none is recorded,
 * its task status. Each state method sets which of the progress section, sub info, status text and
 * option button are visible and what they say. Package-private listener and dialog classes call
 * back into the protected steps and read updateTask directly.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.framework.core.AppContext;
import com.talletia.app.core.install.InstallManager;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;
import com.talletia.util.network.NetworkStatus;

public class AppInfoItem
		extends LinearLayout
		implements View.OnLongClickListener {
	/**
	 * Source of every value shown; listeners and dialogs also read it through their owner
	 * reference.
	 */
	AppItem updateTask;
	ImageView icon;
	TextView label;
	View subInfo;
	View progressInfo;
	TextView percentText;
	ProgressBar progressBar;
	OptionButton optionButton;
	TextView sizeText;
	TextView allSize;
	TextView diffSize;
	TextView publishTime;
	Context context;
	LinearLayout diffSizeLayout;
	String taskKey;
	int taskId;
	TextView progressStatus;
	/**
	 * Set to this by setLayout; bindViews searches through it, so it is null until setLayout runs.
	 */
	View itemView;
	View bottomLine;
	
	/**
	 * Builds an empty row with no child view fields set, so the state methods need the
	 * two-argument constructor.
	 */
	public AppInfoItem(Context context) {
		super(context);
	}
	
	public AppInfoItem(Context context, AppItem updateTask) {
		this(context);
		this.context = context;
		this.updateTask = updateTask;
		// Order matters: setLayout inflates the children and sets itemView, bindViews needs both,
		// and bindData and refreshState write into the bound views.
		this.setLayout(R.layout.app_info_item);
		this.bindViews();
		this.bindData();
		this.refreshState();
		this.setupClickListener();
		this.setOnLongClickListener(this);
	}
	
	protected void refreshState() {
		// -100 means no install state is recorded, so the download state is shown
		if (updateTask.getInstallStatus() != -100) {
			refreshInstallState();
		} else {
			refreshStatus();
		}
	}
	
	/**
	 * Shows a single formatted size and hides the diff layout, the opposite of showDiffSize.
	 */
	protected void showSize(long fileSize) {
		String fileSzieInfo = CommonUtil.formatSize(fileSize);
		sizeText.setText(fileSzieInfo);
		sizeText.setVisibility(View.VISIBLE);
		diffSizeLayout.setVisibility(View.GONE);
	}

	public void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + path);
		// NEW_TASK is required when an activity is started from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				uri, "application/vnd.android.package-archive");
		AppContext.getContext().startActivity(intent);
	}

	protected void setProgressVisible(boolean isShow) {
		if (isShow) {
			progressInfo.setVisibility(View.VISIBLE);
		} else {
			progressInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * A download size of zero or less shows only the full file size. A positive one shows the
	 * smaller size with the full size struck through. startInstall uses the same test to pick the
	 * install path.
	 */
	public void bindData() {
		taskKey = updateTask.getPackageName();
		taskId = updateTask.getTaskId();
		icon.setImageDrawable(updateTask.getIcon());
		label.setText(updateTask.getLabel());

		if (updateTask.getDownloadSize() <= 0) {
			showSize(updateTask.getFileSize());
		} else {
			showDiffSize(updateTask);
		}
		// publishTime shows the item's category.
		publishTime.setText(this.updateTask.getCategory());
		optionButton.setOnClickListener(getOptionButtonOnClickListner());
	}

	protected void setSubInfoVisible(boolean isShow) {
		if (isShow) {
			subInfo.setVisibility(View.VISIBLE);
		} else {
			subInfo.setVisibility(View.GONE);
		}
	}

	protected void handleWaitWlan() {
		NetworkStatus currState = EltaLorApp.networkPolicy
				.getNetworkStatus(context);
		Logger.logInfo(this, "doWaitWlanDownload NetworkStatus  =" + currState);
		// Only a mobile data connection asks for confirmation; any other status starts the
		// download at once.
		switch (currState) {
		case DATA_NETWORK_CONNECTED:
			showWlanConfirmDialog();
			break;
		default:
			startTask();

		}
	}

	protected void showWlanConfirmDialog() {
		RetryDownloadDialog dialog = new RetryDownloadDialog(this, context,
				updateTask.getLabel(), updateTask.getFileSize(),
				updateTask.getDownloadSize());
		dialog.show();
	}

	/**
	 * Shows the waiting button and current progress right after starting, before any status
	 * refresh arrives.
	 */
	protected void startTask() {
		updateTask.startDownload();
		showDownloadState();
	}

	/**
	 * The launch step: the LAUNCH option button and the menu's launch call it.
	 */
	protected void launchApp() {
		CommonUtil.launchApp(updateTask.getPackageName());
	}

	/**
	 * The pause step: the PAUSE option button and the menu's pause call it.
	 */
	protected void pauseTask() {
		updateTask.stopDownload();
	}

	protected void refreshStatus() {
		// Codes 0, 18 and 19 reset the row and clear the item's tasks; 21 leaves every view
		// unchanged. The default sits mid-switch but still catches only codes with no case, so 23,
		// 24 and -4 reach their own branches and any unlisted code shows the failed state.
		switch (updateTask.getTaskStatus()) {
		case 0:
		case 18:
		case 19:
			showInitialState();
			updateTask.clearTasks();
			break;
		case 17:
			showPaused(updateTask);
			break;
		case 22:
			showWaitingForWlan();
			break;
		case 11:
			showDownloadState();
			break;
		case 20:
			// Status 20 begins installing as soon as the row is refreshed with it.
			startInstall();
			break;
		case 21:
			break;
		case 13:
			showDownloading(updateTask);
			break;
		default:
			showDownloadFailed(updateTask);
			break;
		case 23:
			showFinishingDownload(updateTask);
			break;
		case 24:
			showUpdateError(updateTask);
			break;
		case -4:
			showAppRunning();
			break;
		}
	}

	public void showDownloadState() {
		setProgressVisible(true);
		setSubInfoVisible(false);
		optionButton.showWaiting();
		this.updateProgress(updateTask.getTaskDownloaded(),
				updateTask.getTaskSize());
	}

	/**
	 * Only 2, 3, -2 and -4 change the views; any other recorded install status leaves the row as
	 * it was.
	 */
	protected void refreshInstallState() {
		int state = updateTask.getInstallStatus();
		Logger.logInfo(this, "install state = " + state);
		switch (state) {
		case 2:
			showInstalling();
			break;
		case 3:
			showInstallSuccess(updateTask);
			break;
		case -2:
			showInstallFail();
			break;
		case -4:
			showAppRunning();
			break;
		}
	}

	private void updateProgress(long done, long total) {
		// The value from CommonUtil.percent drives both the bar and the text, so a result of 25
		// sets the bar to 25 and shows "25%".
		int progress = CommonUtil.percent(done, total);
		progressBar.setProgress(progress);
		StringBuffer buffer = new StringBuffer();
		buffer.append(progress).append("%");
		percentText.setText(buffer.toString());
	}

	protected void openApp() {
		updateTask.openDetail(context);
	}

	protected void setLayout(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this makes the layout's views children of the row itself.
		inflater.inflate(layoutId, this, true);
		itemView = this;
	}

	public void hideBottomLine() {
		bottomLine.setVisibility(View.GONE);
	}

	private void showUpdateError(AppItem appInfo) {
		// Only a toast is shown; the row keeps its previous state.
		Toast.makeText(context, R.string.bs_update_error,
				35000).show();

	}

	protected void resetProgress() {
		// Cancels the task and empties the bar, but leaves visibility and button mode untouched
		// until the next refresh.
		updateTask.cancel();
		progressBar.setProgress(0);
	}

	@Override
	public boolean onLongClick(View v) {
		Logger.logError(this, "long click00");
		ItemLongClickDialog longClickDialog = new ItemLongClickDialog(this, updateTask, context);
		longClickDialog.show();
		return true;
	}

	private void showInitialState() {
		setSubInfoVisible(true);
		setProgressVisible(false);
		optionButton.showUpdate();
	}

	private void setupClickListener() {
		this.setOnClickListener(new ItemClickListener(this));

	}

	private View.OnClickListener getOptionButtonOnClickListner() {
		return new OptionButtonClickListener(this);
	}

	private void bindViews() {
		// Each cast must match the view type declared in app_info_item, or a ClassCastException is
		// thrown here.
		this.icon = (ImageView) itemView.findViewById(R.id.app_icon_img);
		this.label = (TextView) itemView.findViewById(R.id.app_lable);
		this.subInfo = itemView.findViewById(R.id.app_sub_info);
		this.sizeText = (TextView) itemView.findViewById(R.id.app_size);
		this.progressInfo = itemView.findViewById(R.id.app_progress_info);
		this.percentText = (TextView) itemView.findViewById(R.id.percent);
		this.progressStatus = (TextView) itemView
				.findViewById(R.id.progress_status);
		this.progressBar = (ProgressBar) itemView
				.findViewById(R.id.download_progressbar);
		this.optionButton = (OptionButton) itemView
				.findViewById(R.id.optBtn);
		this.diffSizeLayout = (LinearLayout) itemView
				.findViewById(R.id.diff_size_layout);
		this.diffSize = (TextView) itemView.findViewById(R.id.diff_size);
		this.allSize = (TextView) itemView.findViewById(R.id.all_size);
		this.bottomLine = itemView.findViewById(R.id.bottomline);
		this.publishTime = (TextView) itemView
				.findViewById(R.id.publish_time);
	}

	private void showNetworkUnavailable() {
		Toast.makeText(context, R.string.network_unavailable,
				3000).show();
	}

	private void showWaitingForWlan() {
		this.setProgressVisible(true);
		this.setSubInfoVisible(false);
		optionButton.showWaitingForWlan();
		this.updateProgress(updateTask.getTaskDownloaded(),
				updateTask.getTaskSize());
		// Overrides the percent text set by updateProgress, so the bar keeps its value while the
		// text shows the waiting message.
		percentText.setText(R.string.waiting_for_wlan);
		// The network toast appears on every refresh that lands in this state.
		this.showNetworkUnavailable();
	}

	private void startInstall() {
		InstallManager installMgr = InstallManager.getInstance();
		// This local taskId shadows the field; both come from the same item.
		int taskId = updateTask.getTaskId();
		String key = updateTask.getPackageName();
		String taskName = updateTask.getTaskName();
		// A positive download size selects the patch install path; zero or less installs the full
		// file.
		if (updateTask.getDownloadSize() <= 0) {
			installMgr.startInstall(taskId, key, taskName);
		} else {
			installMgr.startBspatchInstall(taskId, key, taskName);
		}
	}

	/**
	 * 安装失败
	 * 
	 */
	private void showInstallFail() {
		Logger.logError(this, "handleInstallFail");
		this.setProgressVisible(true);
		this.setSubInfoVisible(false);
		// The status text replaces the bar and percent, and the button goes back to update mode.
		progressStatus.setVisibility(View.VISIBLE);
		progressStatus.setText(R.string.update_apk_failure);
		percentText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		optionButton.showUpdate();
	}

	/**
	 * 应用正在运行
	 * 
	 */
	private void showAppRunning() {
		Logger.logError(this, "handleAppRunning");
		setProgressVisible(true);
		setSubInfoVisible(false);
		progressStatus.setVisibility(View.VISIBLE);
		progressStatus.setText(R.string.the_app_is_running);
		percentText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// Unlike the other states, the button is removed entirely; showDownloading makes it
		// visible again.
		optionButton.setVisibility(View.GONE);
	}

	/**
	 * 正在安装
	 * 
	 */
	private void showInstalling() {
		Logger.logError(this, "handleInstalling");
		setProgressVisible(true);
		setSubInfoVisible(false);
		percentText.setVisibility(View.VISIBLE);
		// Bar and text are pinned to 100 regardless of the item's progress.
		percentText.setText("100%");
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(100);
		progressStatus.setVisibility(View.GONE);
		optionButton.showInstalling();
	}

	/**
	 * 安装成功
	 * 
	 */
	private void showInstallSuccess(AppItem ainfo) {
		Logger.logError(this, "handleInstallSuccessful");
		this.setProgressVisible(true);
		this.setSubInfoVisible(false);
		percentText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		progressStatus.setVisibility(View.VISIBLE);
		String msg = context.getString(R.string.update_apk_success,
				ainfo.getDeveloper());
		progressStatus.setText(msg);
		// INVISIBLE keeps the button's space in the row, unlike GONE in showAppRunning.
		if (CommonUtil.canLaunch(ainfo.getPackageName())) {
			optionButton.showLaunch();
		} else {
			optionButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 下载完成
	 * 
	 */
	private void showFinishingDownload(AppItem ainfo) {
		// Changes only the text, bar and button; section visibility stays as the previous state
		// left it.
		percentText.setText("100%");
		progressBar.setProgress(100);
		optionButton.showInstall();
	}

	/**
	 * 下载失败
	 */
	private void showDownloadFailed(AppItem ainfo) {
		this.setProgressVisible(true);
		this.setSubInfoVisible(false);
		progressStatus.setVisibility(View.GONE);
		optionButton.showContinue();
		// The label is replaced after showContinue, so the text reads retry while the mode is
		// whatever showContinue set.
		optionButton.setText(R.string.retry);
		this.updateProgress(ainfo.getTaskDownloaded(), ainfo.getTaskSize());
		percentText.setText(R.string.download_failed);
	}

	/**
	 * 下载暂停
	 * 
	 */
	private void showPaused(AppItem ainfo) {
		// Reuses the failed layout and then overrides both texts; the overrides must come after
		// that call to keep the paused wording.
		this.showDownloadFailed(ainfo);
		percentText.setText(R.string.paused);
		optionButton.setText(R.string.continue_download);
	}
	
	/**
	 * 展示下载
	 * 
	 */
	private void showDownloading(AppItem ainfo) {
		// Made visible again because showAppRunning hides it and showInstallSuccess may.
		optionButton.setVisibility(View.VISIBLE);
		optionButton.showPause();
		this.setProgressVisible(true);
		this.setSubInfoVisible(false);
		this.updateProgress(ainfo.getTaskDownloaded(), ainfo.getTaskSize());
	}
	
	/**
	 * 展示差分升级的大小
	 * 
	 */
	private void showDiffSize(AppItem ainfo) {
		sizeText.setVisibility(View.GONE);
        this.diffSizeLayout.setVisibility(View.VISIBLE);
        String diffSizeInfo = CommonUtil.formatSize(ainfo.getDownloadSize());
        String allSizeInfo = "("+CommonUtil.formatSize(ainfo.getFileSize())+")";
        diffSize.setText(diffSizeInfo);
        allSize.setText(allSizeInfo);
        // setFlags replaces all paint flags with strike-through and anti-aliasing, crossing out
        // the full size shown next to the smaller download size.
        allSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
