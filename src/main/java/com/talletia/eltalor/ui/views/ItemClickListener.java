/*
 * Opens the app's detail view when the whole row is tapped, by calling AppInfoItem.openApp.
 */
package com.talletia.eltalor.ui.views;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	
	final AppInfoItem owner;
	
	/**
	 * 构造ItemClickListener类
	 * @param appInfoItem <code>AppInfoItem</code>
	 */
	ItemClickListener(AppInfoItem appInfoItem) {
		this.owner = appInfoItem;
	}

	@Override
	public void onClick(View arg0) {
		owner.openApp();
	}

}
