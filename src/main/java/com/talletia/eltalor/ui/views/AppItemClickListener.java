/*
 * Launches the installed app whose package name the item view stored in bindData when the user
 * taps that row.
 */
package com.talletia.eltalor.ui.views;

import android.view.View;

import com.talletia.util.CommonUtil;

class AppItemClickListener implements View.OnClickListener {
	final NativeAppItemView itemView;
	AppItemClickListener(NativeAppItemView itemView){
		super();
		this.itemView= itemView;
	}
	
	@Override
	public void onClick(View v) {
		CommonUtil.launchApp(itemView.packageName);
	}
	

};
