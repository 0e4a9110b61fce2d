package com.talletia.eltalor.download;

enum DownloadState {
	DOWNLOADING, CANCELED, PAUSED, FINISH
}
