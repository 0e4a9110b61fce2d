/*
 * Connects the options dialog shown on a long press to the row that opened it: retry, continue and
 * update all call startTask, cancel calls resetProgress, pause and launch call their matching
 * steps, and introduction opens the detail view.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;

import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.ui.dialog.UpdateOptionsDialog;

class ItemLongClickDialog extends UpdateOptionsDialog {
	
	final AppInfoItem owner;

	/**
	 * 构造<code>ItemLongClickDialog</code>类
	 * @param appInfoItem <code>AppInfoItem</code>
	 * @param appItem <code>AppItem</code>
	 * @param context <code>Context</code>
	 */
	ItemLongClickDialog(AppInfoItem appInfoItem, AppItem appItem,
			Context context) {
		super(appItem, context);
		this.owner = appInfoItem;
	}
	
	/**
	 * 当确定取消下载时需要对变量进行修改
	 * 取消下载
	 */
	@Override
	public void onCancelDownload() {
		// Only the bar is emptied; other row views keep their state until the next refresh.
		owner.resetProgress();
	}

	/**
	 * 查看详细信息
	 */
	@Override
	public void onIntroduction() {
		owner.openApp();
	}

	/**
	 * 下载失败,重新下载
	 */
	@Override
	public void onRetry() {
		owner.startTask();
	}

	/**
	 * 下载暂停,继续下载
	 */
	@Override
	public void onContinue() {
		owner.startTask();
	}

	/**
	 * 待更新,更新
	 */
	@Override
	public void onUpdate() {
		owner.startTask();
	}

	/**
	 * 下载完成，启动
	 */
	@Override
	public void onLaunch() {
		owner.launchApp();
	}

	/**
	 * 下载中,暂停
	 */
	@Override
	public void onPause() {
		owner.pauseTask();
	}

}
