/*
 * Reports the free bytes on the data partition from StatFs and checks whether a requested size
 * fits with room to spare.
 */
package com.talletia.util.memory;

import android.os.Environment;
import android.os.StatFs;

import com.talletia.util.log.Logger;

import java.io.File;

public class MemoryTools {
	public static long getAvailableBytes() {
		StatFs fs = dataStatFs();
		int availableBlocks = fs.getAvailableBlocks();
		Logger.logDebug("com.talletia.update.tools",
				"MemoryTools: the number of blocks in Data Storage = "
						+ availableBlocks);

		long blocksize = getBlockSize(fs);
		// blocksize is a long, so the product is computed in long; e.g. 1000 blocks of 4096 bytes
		// give 4096000.
		long size = availableBlocks * blocksize;
		
		Logger.logDebug("com.talletia.update.tools",
				"MemoryTools: the available size in Data Storage = " + size);
		return size;
	}

	@SuppressWarnings("deprecation")
	private static long getBlockSize(StatFs fs) {
		return fs.getBlockSize();
	}

	public static boolean hasEnoughSpace(long size) {
		// Requires strictly more than twice the size: 100 MB needs over 200 MB free.
		return (MemoryTools.getAvailableBytes() > size * 2);
	}

	private static StatFs dataStatFs() {
		File dir = Environment.getDataDirectory();
		return new StatFs(dir.getPath());
	}
}
