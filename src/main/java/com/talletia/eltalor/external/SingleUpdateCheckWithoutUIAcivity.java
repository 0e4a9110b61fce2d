/*
 * No-UI variant launched with update info already fetched: it reads the serialized info from the
 * update_info extra and goes straight to the update offer.
 */
package com.talletia.eltalor.external;

import android.content.Intent;

import com.talletia.collect.client.model.DownloadRequest;
import com.talletia.util.log.Logger;

public class SingleUpdateCheckWithoutUIAcivity extends SingleUpdateCheckAcivity{

	@Override
	protected void handleIntent(Intent intent) {
		updateInfo = (DownloadRequest) intent.getSerializableExtra("update_info");
		packageName = updateInfo.packageName;
		Logger.logInfo(this, "handleIntent packageName=" + packageName);
		showUpdateDialog(updateInfo);
	}
	
	
}
