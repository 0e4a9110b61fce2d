/*
 * Receives change messages whose obj is an Event and passes each one, with its id, to the owning
 * view's updateItem. A null obj is ignored; a non-Event obj fails the cast.
 */
package com.talletia.eltalor.ui.views;

import android.os.Message;

import com.talletia.f.c.model.ChangeHandler;
import com.talletia.f.c.model.Event;
import com.talletia.util.log.Logger;

class AllUpdateViewHandler extends ChangeHandler {
	final AllUpdateView view;
	AllUpdateViewHandler(AllUpdateView view ){
		super();
		this.view= view;
	}
	@Override
	public  void handleMessage(Message msg) {
		Event data = (Event) msg.obj;
		if (data != null) {
			int id = data.getId();
			Logger.logInfo(this, "handupdate id=" + id);
			view.updateItem(data, id);
		}
	}
}
