/*
 * Thrown by DownloadWorker.download when the downloaded byte count differs from the total size;
 * the task then fails.
 */
package com.talletia.f.c.download;

import java.io.IOException;

class SizeMismatchException extends IOException {
/**
 * 文件大小不一致异常
 */
	SizeMismatchException() {
	}

	SizeMismatchException(String detailMessage) {
		super(detailMessage);
	}
}
