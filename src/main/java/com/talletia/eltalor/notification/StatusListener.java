/*
 * Bridges EltaLorService events to UpdateStatusNotification: each event is cast to AppItem and,
 * when not null, passed to onAppStatusChanged.
 */
package com.talletia.eltalor.notification;

import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.framework.core.appinfo.Callback;
import com.talletia.framework.core.appinfo.Event;

class StatusListener implements Callback {

	final UpdateStatusNotification owner;

	StatusListener(UpdateStatusNotification owner) {
		this.owner = owner;
	}

	@Override
	public void onAppInfoChanged(Event event) {
		AppItem info = (AppItem)event;
		if(info != null) {
			owner.onAppStatusChanged(info);
		}
	}
}
