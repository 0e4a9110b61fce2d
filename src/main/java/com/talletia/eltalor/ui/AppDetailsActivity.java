/*
 * Shows the details of one update entry and swaps a download button for a downloading panel as the
 * entry's status changes. onCreate loads the entry, looks up the views, fills them from the entry,
 * attaches the three button listeners and then registers as a listener, in that order because each
 * step reads fields the one before sets. Status changes arrive through onAction, which posts a
 * message to the handler; handleMessage then asks the entry's current status to call back the
 * matching on* method. The four on*Requested hooks are empty here; SelfDetailsActivity overrides
 * them.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.AppStatusListener;
import com.talletia.eltalor.common.datatype.UpdateCallback;
import com.talletia.eltalor.common.network.FormatUtils;
import com.talletia.eltalor.common.view.DownloadProgressBar;

public class AppDetailsActivity extends Activity implements Handler.Callback, AppStatusListener, UpdateCallback {
	/**
	 * Set by loadAppFromIntent, which subclasses override to choose another source, and read by
	 * bindAppInfo, onDownloading and handleMessage.
	 */
	protected UpdateAppInfo updateItem;
	TextView appLabelView;
	ImageView iconView;
	TextView versionView;
	TextView sizeView;
	TextView publishTimeView;
	TextView summaryView;
	ImageButton downloadButton;
	ImageButton pauseContinueButton;
	ImageButton cancelButton;
	DownloadProgressBar progressBar;
	LinearLayout downloadingLayout;

	/**
	 * Bound to the looper of the thread that builds the activity, so messages posted from onAction
	 * run handleMessage on that thread whichever thread reported the change.
	 */
	private Handler handler = new Handler(this);
	@Override
	public void onNewVersion() {
	}
	
    /**
     * Exactly one of the download button and the downloading panel is visible at a time; true
     * shows the panel, false the button.
     */
    protected void setDownloadingVisible(boolean isVisible) {
        if (isVisible) {
            downloadButton.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onDownloading() {
        setDownloadingVisible(true);
		// Reads the entry's downloaded and total byte counts as they stand when this callback
		// runs.
		progressBar.setProgress(updateItem.getDownloadedBytes(), updateItem.getTotalBytes());
	}

	@Override
	public void onWaiting() {
        setDownloadingVisible(true);
	}

	@Override
	public void onDownloadFailed() {
        // A failed download keeps the panel shown, as waiting does, instead of bringing the
        // download button back.
        setDownloadingVisible(true);
	}

	@Override
	public void onInstallFailed() {
        setDownloadingVisible(true);
	}

	@Override
	public void onInstalling() {
	}

	@Override
	public void onInstalled() {
	}

	@Override
	public void onNoVersion() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The message fields are not read; the status object alone chooses which callback runs.
		updateItem.getStatus().dispatchTo(this);
		return true;
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onAction() {
		// Posting instead of touching views here moves the view changes onto the handler's thread;
		// handleMessage does not check the 451 code.
		Message msg = handler.obtainMessage(451);
		handler.sendMessage(msg);
	}

	/**
	 * Looks the entry up in the shared AppInfoManager by the app-name extra; with no intent,
	 * updateItem stays null.
	 */
	protected void loadAppFromIntent()
    {
		Intent intent = getIntent();
    	if (intent != null)
    	{
    		String appName = intent.getStringExtra("ZTEAppName");
    		updateItem = AppInfoManager.getInstance()
    				.getUpdateInfo(appName);
    	}
    }
	
	protected void findViews()
	{
	   appLabelView = (TextView)findViewById(R.id.appLabel);
	   iconView =  (ImageView)findViewById(R.id.app_icon_img);
	   versionView = (TextView)findViewById(R.id.versionInfo);
	   sizeView = (TextView)findViewById(R.id.sizeinfo);
	   publishTimeView = (TextView)findViewById(R.id.publishtimeinfo);
	   summaryView = (TextView)findViewById(R.id.summary);
	   downloadButton = (ImageButton) findViewById(R.id.download_btn);
	   pauseContinueButton = (ImageButton) findViewById(R.id.pause_continue_btn);
	   cancelButton = (ImageButton) findViewById(R.id.cancel_btn);
	   progressBar = (DownloadProgressBar)findViewById(R.id.downloadProgressBar);
       downloadingLayout = (LinearLayout)findViewById(R.id.downloading_layout);
	}
	
	/**
	 * Needs findViews and loadAppFromIntent to have run first. The size line is the entry's total
	 * byte count formatted by the platform into a unit such as KB or MB.
	 */
	protected void bindAppInfo()
	{
		appLabelView.setText(updateItem.getLabel());
		iconView.setImageDrawable(updateItem.getIcon());
		versionView.setText(updateItem.getServerVersionName());
		sizeView.setText(Formatter.formatFileSize(this, updateItem.getTotalBytes()));
		// Only the date part of getPublishTime is shown.
		publishTimeView.setText(FormatUtils.formatTime(updateItem.getPublishTime(), "yyyy-MM-dd"));
		summaryView.setText(updateItem.getExtraInfo());
	}

	/**
	 * Each button gets its own listener object holding this activity.
	 */
	protected void bindListeners()
	{
		downloadButton.setOnClickListener(new AppDetailsDownloadListener(this));
		pauseContinueButton.setOnClickListener(new AppDetailsPauseContinueListener(this));
		cancelButton.setOnClickListener(new AppDetailsCancelListener(this));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_activity);
		loadAppFromIntent();
		findViews();
		bindAppInfo();
		bindListeners();
		// Registering after binding means any callback that arrives finds the views already looked
		// up.
		updateItem.addListener(this);
	}
	
    protected void onPauseRequested() {
    }
	
    protected void onContinueRequested() {
    }

    protected void onCancelRequested() {
    }

    protected void onDownloadRequested() {
    }
}
