/*
 * Builds a DownloadTask for the local app by default and overrides install with an empty body, so
 * a complete download is kept and never installed or deleted.
 */
package com.talletia.eltalor.download;

import com.talletia.eltalor.common.appinfo.LocalAppInfo;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;

import java.io.IOException;

public class DefaultDownloadTask extends DownloadTask {
	public DefaultDownloadTask() throws IOException {
		this(LocalAppInfo.getInstance());
	}

	public DefaultDownloadTask(UpdateAppInfo app) throws IOException {
		super(app);
	}

	@Override
	protected void install() {
	}

}
