/*
 * Receives change messages that carry an AppItem and forwards its id to the list view's
 * updateItem, which refreshes the matching row; null payloads are ignored.
 */
package com.talletia.eltalor.ui.views;

import android.os.Message;

import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.f.c.model.ChangeHandler;
import com.talletia.util.log.Logger;

class UpdateInfoHandler extends ChangeHandler {
	final UpdateDiplayInfoListView listView;
	UpdateInfoHandler(UpdateDiplayInfoListView listView ){
		super();
		this.listView= listView;
	}

	@Override
	public void handleMessage(Message msg) {
		AppItem data = (AppItem) msg.obj;
		if (data != null) {
			int id = data.getId();
			Logger.logInfo(this, "handupdate id=" + id);
			listView.updateItem(data, id);
		}
	}
}
