/*
 * Dispatches a tap on the row's option button by the button's current type. Update and continue
 * start the download, pause stops it, and launch opens the app. Type 5 runs the mobile data check,
 * type 7 installs the path given by the task name, and other types do nothing.
 */
package com.talletia.eltalor.ui.views;

import android.view.View;

class OptionButtonClickListener implements View.OnClickListener {
	final AppInfoItem owner;
	
	/**
	 * 构造匿名类OptionButtonClickListener
	 * @param appInfoItem <code>AppInfoItem</code>
	 */
	OptionButtonClickListener(AppInfoItem appInfoItem) {
		this.owner = appInfoItem;
	}
	
	/**
	 * 当下载按钮被点击时需要做出处理
	 */
	@Override
	public void onClick(View v) {
		OptionButton btn = (OptionButton) v;
		switch (btn.getType()) {
		case OptionButton.UPDATE:
		case OptionButton.CONTINUE:
			owner.startTask();
			break;
		case OptionButton.PAUSE:
			owner.pauseTask();
			break;
		case OptionButton.LAUNCH:
			owner.launchApp();
			break;
		case 5:
			owner.handleWaitWlan();
			break;
		case 7:
			String filePath = owner.updateTask.getTaskName();
			owner.installApk(filePath);
			break;
		}
	}
}
