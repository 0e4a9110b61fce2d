/*
 * Runs an update check for UpdateCheckNotifier and turns the result into notifications. When
 * updates are found, it replaces the notifier's foundApps with the service's download tasks and
 * shows the found-updates notification if that list is not empty. If background updating is on and
 * the network type is positive, it cancels that notification, starts the background updates and
 * shows the background-update notice instead. When there is no update, nothing happens.
 */
package com.talletia.eltalor.notification;

import com.talletia.eltalor.updateinfo.UpdateInfoTask;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.eltalor.main.UpdateServiceHelper;
import com.talletia.framework.settings.Settings2;
import com.talletia.util.log.Logger;
import com.talletia.util.net.NetworkStatus;

import java.util.Map;

class AutoCheckTask extends UpdateInfoTask {

	final UpdateCheckNotifier notifier;
	
	AutoCheckTask(UpdateCheckNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	protected void onUpdateAvailable(Map result) {
		Logger.logInfo(this, "onCheckSuccessful");
		EltaLorService service = EltaLorService.getInstance();
		notifier.foundApps = service.getDownloadTasks();
		Logger.logInfo(this, "updateDiplayInfoArray size = " + notifier.foundApps.size());
		if(notifier.foundApps.size() > 0) {
			notifier.notifyFoundUpdates();
		}

		Settings2 settings = Settings2.getInstance();
		if (settings.isBackgroundUpdate()) {
			notifier.cancelNotifications();
			NetworkStatus networkStatus = EltaLorApp.networkPolicy.getNetworkStatus(notifier.context);
			if (networkStatus.getType() > 0) {
				UpdateServiceHelper.startBackgroundUpdates();
				notifier.notifyBackgroundUpdate();
			}
		} 
	}

	@Override
	protected void onNoUpdate() {

	}

}
