/*
 * Accepts entries named with an "sdcard" prefix, for findExternalSdCard's scan of /mnt.
 */
package com.talletia.eltalor.common.network;

import java.io.File;
import java.io.FilenameFilter;

final class SdCardNameFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("sdcard");
	}
}
